package com.alrira.listener;

import com.alrira.bo.MeetingBO;

public interface MeetingDetailsAsyncDoneListener {

	void onComplete(MeetingBO bo);
}
