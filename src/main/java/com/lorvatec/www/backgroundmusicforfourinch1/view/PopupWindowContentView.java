/*
 * A FrameLayout that lets one registered listener see each key event before normal dispatch; when
 * the listener returns true, the event stops there and the frame's own dispatch is skipped.
 */
package com.lorvatec.www.backgroundmusicforfourinch1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class PopupWindowContentView extends FrameLayout {
    private OnDispatchKeyEventListener keyListener;

    public PopupWindowContentView(Context context){
        super(context);
    }

    public PopupWindowContentView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public PopupWindowContentView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // With no listener, or when the listener returns false, dispatch falls back to the
        // FrameLayout's default handling.
        return (keyListener!=null&&keyListener.onDispatchKeyEvent(event))
                ||super.dispatchKeyEvent(event);
    }

    /**
     * 按键事件监听：返回 true 表示事件已被处理，不再交给默认的分发流程
     */
    public interface OnDispatchKeyEventListener{
        boolean onDispatchKeyEvent(KeyEvent event);
    }

    public OnDispatchKeyEventListener getOnDispatchKeyEventListener(){
        return keyListener;
    }

    public void setOnDispatchKeyEventListener(OnDispatchKeyEventListener listener){
        keyListener=listener;
    }

}
