package com.dorrotro.FashionDreamID;

import android.view.View;
import android.view.ViewGroup;

import graphstub.GraphServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, doing the host's part only: the Graph stand-in runs, the store
 * stand-in answers the billing bind, FashionDream launches, and the log and the views on the screen
 * are printed. Run with: mvn test -Dtest=StartApp
 */
public class StartApp extends Host {
	GraphServer graph;

	@Override
	public void launch() throws Exception {
		graph = new GraphServer();
		super.launch();
	}

	@Test
	public void start() {
		idle();
		System.out.println("== " + app.getLocalClassName() + " started");
		System.out.println("== log");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.tag + ": " + item.msg);
		}
		System.out.println("== views");
		print(app.getWindow().getDecorView(), "");
		graph.stop();
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
