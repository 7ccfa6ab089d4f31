/*
 * Posted on the EventBus when the update service starts and stops working.
 */
package com.brivirel.weather.remote;

/**
 * Weather update status.
 */
public enum UpdateStatus {
	RUNNING, FINISHED
}
