package com.quanoria.paper;

public final class Manifest {

	/**
	 * Permission necessary to receive JPush messages.
	 */
	public static final class permission {
		/**
		 * Permission string for receiving JPush messages, scoped to this package name.
		 */
		public static final String JPUSH_MESSAGE = "com.quanoria.paper.permission.JPUSH_MESSAGE";
	}

}
