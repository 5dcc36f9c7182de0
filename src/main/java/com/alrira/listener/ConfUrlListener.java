package com.alrira.listener;

import com.alrira.bo.Socialmedia_BO;

public interface ConfUrlListener {

	void onComplete(Socialmedia_BO bo);
}
