package com.alrira.listener;

import com.alrira.bo.Videos_BO;

public interface VideoDoneListener {

	void onComplete(Videos_BO videoBo);
}
