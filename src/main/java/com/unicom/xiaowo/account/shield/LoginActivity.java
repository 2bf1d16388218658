/*
 * Hosts a delegate object built from a dynamically loaded dex and forwards every callback this
 * class overrides to it, naming each delegate method by string and passing this as a leading
 * Context. onCreate reads an int id from the intent and has loadLocalActivity build the delegate,
 * finishing at once if none comes back. For consumable callbacks, a delegate result of Boolean
 * true skips the superclass, while null or false falls back to it.
 */
package com.unicom.xiaowo.account.shield;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

public class LoginActivity extends Activity
{
	public static final String ACTIVITYID = "activity_id";
	/**
	 * Stays null when loading failed, and callLocalMethod then returns null, so every callback
	 * runs only the superclass code.
	 */
	public Object mLocalActivity = null;
	/**
	 * Points at the live instance only while a delegate exists. It is set in onCreate and cleared
	 * in that instance's onDestroy and in finishActivity.
	 */
	public static Activity mActivity = null;

	/**
	 * Does nothing when no instance is held or it is already finishing, in which case the
	 * reference remains until onDestroy clears it. Any exception is swallowed.
	 */
	public static void finishActivity()
	{
		try
		{
			if (mActivity != null && !mActivity.isFinishing())
			{
				mActivity.finish();
				mActivity = null;
			}
		} catch (Exception e)
		{
			return;
		}
	}

	private Object callLocalMethod(String method, Class<?>[] parameterTypes,
			Object[] params)
	{
		Object ret = null;
		if (mLocalActivity == null)
		{
			return ret;
		}
		ret = StreamUtil.invokeMethod(mLocalActivity, method, parameterTypes,
				params);
		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Object ret = callLocalMethod("onActivityResult", new Class[] {
				Context.class, int.class, int.class, Intent.class }, new Object[] {
				this, requestCode, resultCode, data });
		// The delegate's result must be null or a Boolean, because a value of any other type fails
		// this cast.
		if (ret == null || !(Boolean) ret)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		Object ret = callLocalMethod("onBackPressed",
				new Class[] { Context.class }, new Object[] { this });
		if (ret == null || !(Boolean) ret)
		{
			super.onBackPressed();
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);

		Intent intent = getIntent();
		int activityid = intent.getIntExtra(ACTIVITYID, 0);
		mLocalActivity = loadLocalActivity(this, activityid);
		if (mLocalActivity == null)
		{
			// No mActivity is set on this path, so finishActivity never sees an instance that has
			// no delegate.
			finish();
		} else
		{
			// Set before the delegate's onCreate runs, so finishActivity can already reach this
			// instance during that call.
			mActivity = this;
			callLocalMethod("onCreate", new Class[] { Context.class,
					Bundle.class }, new Object[] { this, savedInstanceState });
		}
	}

	public void onDestroy()
	{
		callLocalMethod("onDestroy", new Class[] { Context.class },
				new Object[] { this });
		super.onDestroy();
		// Cleared only if it still points here, so destroying an older instance does not drop a
		// newer one stored by its own onCreate.
		if (mActivity == this)
		{
			mActivity = null;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Object o = callLocalMethod("onKeyDown", new Class[] { Context.class,
				int.class, KeyEvent.class }, new Object[] { this, keyCode,
				event });
		if (o != null)
		{
			if ((Boolean) o)
			{
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		Object o = callLocalMethod("onKeyLongPress", new Class[] {
				Context.class, int.class, KeyEvent.class }, new Object[] {
				this, keyCode, event });
		if (o != null)
		{
			if ((Boolean) o)
			{
				return true;
			}
		}
		return super.onKeyLongPress(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Object o = callLocalMethod("onKeyUp", new Class[] { Context.class,
                int.class, KeyEvent.class }, new Object[] { this, keyCode,
                event });
		if (o != null)
		{
			if ((Boolean) o)
			{
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public void onNewIntent(Intent intent)
	{
        Object o = callLocalMethod("onNewIntent", new Class[] {
                Context.class, Intent.class }, new Object[] { this, intent });
        if (o == null || !(Boolean) o)
        {
            super.onNewIntent(intent);
        }
	}

	public void onPause()
	{
		// Teardown callbacks (pause, stop, destroy) reach the delegate before the superclass,
		// while start and resume reach it after the superclass.
		callLocalMethod("onPause", new Class[] { Context.class },
				new Object[] { this });
		super.onPause();
	}

	public void onResume()
	{
		super.onResume();
		callLocalMethod("onResume", new Class[] { Context.class },
				new Object[] { this });
	}

	public void onStart()
	{
		super.onStart();
		callLocalMethod("onStart", new Class[] { Context.class },
				new Object[] { this });
	}

	public void onStop()
	{
		callLocalMethod("onStop", new Class[] { Context.class },
				new Object[] { this });
		super.onStop();
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		Object o = callLocalMethod("onTouchEvent", new Class[] {
                Context.class, MotionEvent.class }, new Object[] { this,
                event });
		if (o != null)
		{
			if ((Boolean) o)
			{
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Loads the named class through DexSdkLoader's loader, builds a fresh instance with its
	 * no-argument constructor and calls its loadActivity(Activity, int). A missing loader, or any
	 * exception (which is printed and logged), yields null.
	 */
	private Object loadLocalActivity(Activity activity, int id)
	{
		Object o = null;
		try
		{
			DexClassLoader loader = DexSdkLoader.getLoader();
			if (loader != null)
			{
				Class<?> cls = loader
						.loadClass("com.unicom.xiaowo.login.LocalActivityLoader");
				Object activityLoader = cls.newInstance();
				Method loadActivity = cls.getMethod("loadActivity", new Class[] {
						Activity.class, int.class });
				o = loadActivity.invoke(activityLoader, activity, id);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			DebugLog.logError("loadLocalActivity error:" + e.getMessage());
		}
		return o;
	}
}
