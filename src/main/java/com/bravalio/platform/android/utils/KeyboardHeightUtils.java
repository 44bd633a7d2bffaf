/*
 * Measures the soft keyboard's height and reports it to listeners by two routes. The constructor
 * shows a zero-width, full-height popup over parentView. Each global layout of the popup compares
 * the visible window frame with the display height, and it calls the instance listener only when
 * the result changes. showKeyboard and hideKeyboard set flags that the layout pass reads; after
 * 100 ms, in immersive mode, they report a fallback height unless a layout pass has set
 * isCallback. On API 30+, the static addKeyboardListener route reads IME insets from the
 * activity's decor view and calls every registered listener.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.view.WindowInsetsCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 键盘高度适配
 */
public class KeyboardHeightUtils extends PopupWindow {

    /**
     * Shared by both routes: it adds the navigation bar height in the layout pass, stops the
     * nav-bar inset being subtracted in the insets route, and enables the fallback reports.
     */
    public static boolean isImmersiveModeEnabled = false;
    public static boolean initComplete = false;
    /**
     * Static and only appended to, so listeners stay registered for the life of the process.
     */
    public static ArrayList<OnKeyboardChangedListener> listeners = new ArrayList<>();
    /**
     * Together with initComplete, decides whether the insets listener must be installed again on a
     * new decor view.
     */
    private static WeakReference<View> insetsView = new WeakReference<>(null);
    private Context mContext;
    /**
     * Starts at -1, so the first layout pass reports unless its height is also -1.
     */
    private int oldKeyboardHeight = -1;
    /**
     * Set on the first layout pass only and reused after that, including by the showKeyboard
     * fallback.
     */
    private int navigationBarHeight = -1;
    private boolean isCallback = false;
    private boolean showOrHideKeyboard = false;
    private boolean showKeyboard = false;
    private OnKeyboardChangedListener listener;
    /**
     * Holds the last visible frame height, which the fallback reports reuse.
     */
    private int viewHeight = -1;
    private static int maxHeight;

    public KeyboardHeightUtils(Context context, WindowManager windowManager, View parentView, OnKeyboardChangedListener listener) {
        super(context);
        this.listener = listener;
        mContext = context;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 监听根布局的视图变化
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取屏幕的高度
                DisplayMetrics metrics = new DisplayMetrics();
                //这句话是获取整个屏幕的高度
                windowManager.getDefaultDisplay().getMetrics(metrics);
                Rect rect = new Rect();
                //这句话是获取你当前绘制的界面的可见区域(获取Rect)
                linearLayout.getWindowVisibleDisplayFrame(rect);
                // The bottom the parent would have if nothing covered it; for example, height
                // 2400, top 0 and frame bottom 2280 give a navigation bar of 120.
                int parentBottom = parentView.getHeight() + rect.top;
                if (navigationBarHeight < 0) {
                    navigationBarHeight = parentBottom - rect.bottom;
                }
                XinydUtils.logD("rect.top -> " + rect.top);
                XinydUtils.logD("rect.bottom -> " + rect.bottom);
                XinydUtils.logD("rect.left -> " + rect.left);
                XinydUtils.logD("rect.right -> " + rect.right);
                XinydUtils.logD("metrics.heightPixels -> " + metrics.heightPixels);
                XinydUtils.logD("metrics.widthPixels -> " + metrics.widthPixels);
                XinydUtils.logD("view height -> " + parentView.getHeight());
                XinydUtils.logD("navigationBarHeight -> " + navigationBarHeight);
                XinydUtils.logD("getNavigationBarHeight -> " + getNavigationBarHeight(context));
                //屏幕高度减去可见区域高度，视为键盘高度
                viewHeight = rect.bottom - rect.top;
                // For example, heightPixels 2400 with a frame from 80 to 1500 gives viewHeight
                // 1420 and a keyboard of 980.
                int keyboardHeight = metrics.heightPixels - viewHeight;

                if(isImmersiveModeEnabled) {
                    keyboardHeight += navigationBarHeight;
                }
                SDKLog.writeTOFileLog("keyboardHeight: " + keyboardHeight + ",viewHeight:" + viewHeight, "SDK_OTHER_LOG");

                // 回调键盘高度变化事件
                if (showOrHideKeyboard) {
                    isCallback = true;
                } else {
                    isCallback = false;
                }
                // Unless a show is in progress, small gaps count as no keyboard: with a parent
                // height of 2300 the limit is 230, so a gap of 120 becomes 0.
                if (keyboardHeight < (parentView.getHeight() * 0.1) && !showKeyboard) {
                    keyboardHeight = 0;
                }
                // Skips duplicate reports, because layout passes repeat without any keyboard
                // change.
                if (keyboardHeight == oldKeyboardHeight) {
                    XinydUtils.logD("keyboardHeight = oldKeyboardHeight,return ");
                    return;
                }

                oldKeyboardHeight = keyboardHeight;
                // Reports the keyboard as shown only for a positive height.
                listener.onKeyboardHeightChanged(keyboardHeight, viewHeight , keyboardHeight <= 0 ? false : true);
            }
        });
        //设置布局内容
        setContentView(linearLayout);
        //设置软键盘模式
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Adjust-resize makes the popup's frame shrink when the keyboard opens, and that shrinking
        // is what the layout pass measures.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // Zero width keeps the popup from covering content, while full height lets its frame span
        // the screen.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        setBackgroundDrawable(new ColorDrawable(Color.RED));
        // 设置软件盘弹出popWindow
        parentView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the system navigation_bar_height dimension and returns 0 when it is absent or the bar
     * is hidden; here it is used only in logging.
     */
    public int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = 0;
        if(resourceId > 0 && isNavigationBarVisible()) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    private boolean isNavigationBarVisible() {
        int flags = Constant.activity.getWindow().getDecorView().getSystemUiVisibility();
        // True when the HIDE_NAVIGATION bit is already set in the decor view's flags.
        boolean hideNav = (flags|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == flags;
        return !hideNav;
    }

    /**
     * 延迟100ms后，若布局监听没有回调且处于沉浸模式，则直接回调键盘高度
     */
    public void showKeyboard() {
        // showKeyboard lets small heights through the 10% filter; showOrHideKeyboard opens the
        // window in which a layout pass marks isCallback.
        showOrHideKeyboard = true;
        showKeyboard = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(100);
                    if(!isCallback && isImmersiveModeEnabled) {
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null) {
                                    // The fallback treats the stored navigation bar height as the
                                    // keyboard height, and the visible height minus it as the
                                    // keyboard top.
                                    listener.onKeyboardHeightChanged(navigationBarHeight, viewHeight - navigationBarHeight, true);
                                }
                            }
                        });
                    }
                    // Closes the window after the wait; if the sleep throws, the exception is
                    // swallowed and the flag stays true.
                    showOrHideKeyboard = false;
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Works like showKeyboard, but its fallback reports a height of 0 with the full visible
     * height.
     */
    public void hideKeyboard() {
        XinydUtils.logD("======hideKeyboard1=======");
        //隐藏键盘：键盘高度为0，键盘不遮挡窗口
        showOrHideKeyboard = true;
        showKeyboard = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(100);
                    if( !isCallback && isImmersiveModeEnabled) {
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null) {
                                    listener.onKeyboardHeightChanged(0, viewHeight, false);
                                }
                            }
                        });
                    }
                    showOrHideKeyboard = false;
                } catch (Exception e) {

                }
            }
        }).start();
    }

    public interface OnKeyboardChangedListener {
        /**
         * keyboardTop is the visible frame height in the layout route and the decor height minus
         * the keyboard in the insets route.
         */
        void onKeyboardHeightChanged(int keyboardHeight, int keyboardTop, boolean isShowKeyboard);
    }

    /**
     * Works only on API 30+. The insets listener is installed once per decor view, on that of
     * Constant.activity, so a recreated activity gets it too. Listeners are never deduplicated,
     * so one added twice is called twice.
     */
    public static void addKeyboardListener(OnKeyboardChangedListener listener) {
        // Below API 30 the listener is not even added to the list.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            XinydUtils.logE("==========addKeyboardListener==========");
            listeners.add(listener);
            View decorView = Constant.activity.getWindow().getDecorView();
            // Installs the listener once per decor view, replacing any earlier
            // OnApplyWindowInsetsListener on that view.
            if(!initComplete || insetsView.get() != decorView) {
                initComplete = true;
                insetsView = new WeakReference<>(decorView);
                decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        // 获取键盘是否弹出状态
                        boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());

                        boolean naVisible = insets.isVisible(WindowInsetsCompat.Type.navigationBars());
                        XinydUtils.logE("naVisible -> " + naVisible);
                        XinydUtils.logE("visible -> " + visible);
                        // 获取键盘高度
                        if (visible) {
                            // For example, an IME inset of 1000 with a navigation bar inset of 120
                            // reports 880 outside immersive mode, and a top of the decor height
                            // minus 880.
                            int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                            XinydUtils.logE("keyboardHeight -> " + keyboardHeight);
                            if(!isImmersiveModeEnabled) {
                                keyboardHeight -= insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                            }
                            // 通知键盘高度变化
                            for(int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onKeyboardHeightChanged(keyboardHeight, v.getHeight() - keyboardHeight, visible);
                            }
                        } else {
                            // 通知键盘高度变化
                            for(int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).onKeyboardHeightChanged(0, v.getHeight(), false);
                            }
                        }

                        // Returns the insets unchanged, so they still reach the rest of the view
                        // tree.
                        return insets;
                    }
                });
            }

        }
    }

}
