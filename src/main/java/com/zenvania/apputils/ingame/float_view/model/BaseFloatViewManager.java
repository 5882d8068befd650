/*
 * Base for managers that show floating views through a WindowManager a subclass supplies. Public
 * calls may come from any thread: each wraps its work in a task and either posts it to a
 * main-looper Handler or, while views can't be added, queues it for later replay. The tasks keep a
 * stack of view-and-params bundles as the record of what should be shown, and attach or detach
 * real windows to match it. initialize must have run before any call that posts, as mHandler is
 * null until then.
 */
package com.zenvania.apputils.ingame.float_view.model;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

/**
 * 悬浮view管理类
 */
public abstract class BaseFloatViewManager {

    /**
     * Created once in initialize on the main looper, so every task runs on the main thread.
     */
    protected Handler mHandler;
    /**
     * Tasks held in call order while mIsCanAddView is false, for a subclass to replay.
     */
    protected Queue mRunnableQueue = new LinkedList();
    private static final String TAG = "FloatViewManager";
    /**
     * Chooses between posting now and queuing; false unless a subclass sets it.
     */
    protected boolean mIsCanAddView = false;
    //每次addView就将floatView及其的参数存入该栈.每次removeView就将对应的数据删除.以免activityResume后无view
    protected Stack mFloatViewBundles = new Stack();

    /**
     * Takes the bundle at index i out of the stack and detaches its view; an index outside the
     * stack makes Stack.remove throw.
     */
    final void removeViewByIndexInternal(int i) {
        FloatViewBundle floatViewBundle = (FloatViewBundle) this.mFloatViewBundles.remove(i);
        doToRemoveViewInternal(floatViewBundle);
    }

    protected abstract void addViewToWindowManager(View view, WindowManager.LayoutParams layoutParams);

    /**
     * Adds only views without a parent, so a replay after resume does not add a view twice. The
     * token is cleared so one left from an earlier window is not passed again. Errors are printed
     * and swallowed, leaving the bundle on the stack.
     */
    protected void doToAddViewInternal(FloatViewBundle floatViewBundle) {
        try {
            if (floatViewBundle.getView().getParent() == null) {
                floatViewBundle.getLayoutParams().token = null;
                addViewToWindowManager(floatViewBundle.getView(), floatViewBundle.getLayoutParams());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Detaches only a view that currently has a parent; the stack is left to the caller.
     */
    protected void doToRemoveViewInternal(FloatViewBundle floatViewBundle) {
        if (floatViewBundle.getView().getParent() != null) {
            getWindowManager().removeView(floatViewBundle.getView());
        }
    }

    protected abstract WindowManager getWindowManager();

    /**
     * Creates the handler only once; later calls keep the first one.
     */
    public void initialize(Context context) {
        if (this.mHandler == null) {
            this.mHandler = new ManagerHandler(this, context.getMainLooper());
        }
    }

    /**
     * add, remove and update share one rule: post now if views can be added, otherwise queue.
     * They hold the manager's lock, as pause and resume do, so no call lands in the queue after
     * resume has replayed it.
     */
    public synchronized void removeView(View view) {
        Runnable removeViewTask = new RemoveViewTask(this, view);
        if (this.mIsCanAddView) {
            this.mHandler.post(removeViewTask);
        } else {
            this.mRunnableQueue.offer(removeViewTask);
        }
    }

    public synchronized void removeViewByIndex(int i) {
        Runnable removeViewByIndexTask = new RemoveViewByIndexTask(this, i);
        if (this.mIsCanAddView) {
            this.mHandler.post(removeViewByIndexTask);
        } else {
            this.mRunnableQueue.offer(removeViewByIndexTask);
        }
    }

    public synchronized void addView(View view, WindowManager.LayoutParams layoutParams) {
        Runnable addViewTask = new AddViewTask(this, layoutParams, view);
        if (this.mIsCanAddView) {
            this.mHandler.post(addViewTask);
        } else {
            this.mRunnableQueue.offer(addViewTask);
        }
    }

    public synchronized void updateView(View view, WindowManager.LayoutParams layoutParams) {
        Runnable updateViewTask = new UpdateViewTask(this, view, layoutParams);
        if (this.mIsCanAddView) {
            this.mHandler.post(updateViewTask);
        } else {
            this.mRunnableQueue.offer(updateViewTask);
        }
    }

    protected abstract void updateViewToWindowManager(View view, WindowManager.LayoutParams layoutParams);

    /**
     * 悬浮view对象类（包括view和其参数）
     */
    public static class FloatViewBundle {

        private WindowManager.LayoutParams mLayoutParams;
        private View mView;

        public WindowManager.LayoutParams getLayoutParams() {
            return this.mLayoutParams;
        }

        public View getView() {
            return this.mView;
        }

        /**
         * The setters return this so a bundle can be built in one chained expression, as
         * AddViewTask does.
         */
        public FloatViewBundle setLayoutParams(WindowManager.LayoutParams layoutParams) {
            this.mLayoutParams = layoutParams;
            return this;
        }

        public FloatViewBundle setView(View view) {
            this.mView = view;
            return this;
        }
    }
}
