/*
 * Lets a caller show or hide the main bar.
 */
package com.dalrivio.publik.listener;

public interface IMainBarCallBack {
    void setMainBarVisible(boolean visible);
}
