package com.cymetra.yuesao.ui;

enum TIME_TYPE {
	START, END
}
