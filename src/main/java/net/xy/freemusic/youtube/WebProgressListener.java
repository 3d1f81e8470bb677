package net.xy.freemusic.youtube;

/**
 * webview 监听
 */
public interface WebProgressListener {

    /**
     * 拦截 页面跳转
     */
    boolean shouldOverrideUrlLoading();

}
