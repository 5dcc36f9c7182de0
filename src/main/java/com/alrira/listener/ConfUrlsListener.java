package com.alrira.listener;

import com.alrira.bo.Socialmedia_BO;

import java.util.ArrayList;

public interface ConfUrlsListener {

	void onComplete(ArrayList<Socialmedia_BO> bos);
}
