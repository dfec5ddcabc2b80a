/*
 * Names three kinds of widget refresh: time only, weather only, or both.
 */
package com.privaria.yunlauncher.appwidget;

public enum UpdateType {
    UPDATE_TIME, UPDATE_WEATHER, UPDATE_ALL,
}
