package com.alrira.listener;

public interface AsyncDoneListener {

	void onComplete(String strRes);
}
