/*
 * Serves as the base for fragments hosted in a BaseFragmentActivity. A subclass inflates its
 * layout with setFragmentContentView, which also registers the fragment as the activity's command
 * listener, so clicks the activity receives reach execute. onCreateView only returns that
 * pre-inflated view. setFragmentContentView must therefore be called after onAttach sets context
 * and before the view is created. Clicks bound with setOnClick go to onBaseClick, and an optional
 * DestoryListener is told when the fragment is destroyed.
 */
package com.tellefen.airepair.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for {@link Fragment} subclasses. Activities that contain this fragment must
 * implement the {@link OnFragmentInteractionListener} interface to handle
 * interaction events.
 * 
 */
public abstract class BaseFragment extends Fragment implements BaseFragmentActivity.CommandListener {
	protected View view;

	/** 宿主Activity */
	protected BaseFragmentActivity context;

	/**
	 * 被销毁时的回调
	 * 
	 */
	public interface DestoryListener {
		public void FragmentDestory();
	};

	protected DestoryListener destorylistener;

	private OnFragmentInteractionListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not a BaseFragmentActivity throws ClassCastException here, before the
		// listener check below.
		context = (BaseFragmentActivity) activity;
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			// Rethrown with the host's description so the missing interface is named in the error.
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	public void setFragmentContentView(int resId) {
		// Inflated with no parent, so the root's layout parameters are not resolved against a
		// container.
		view = LayoutInflater.from(context).inflate(resId, null);
		// The activity keeps a single listener, so only the fragment that called this most
		// recently receives its clicks.
		context.setCommandlistener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns null if no layout was set, which leaves the fragment with no UI.
		return view;

	}

	public FragmentManager getSupportFragmentManager() {
		return context.getSupportFragmentManager();
	}

	/**
	 * Throws NullPointerException if called before setFragmentContentView.
	 */
	public View findViewById(int resId) {
		return view.findViewById(resId);
	}

	public Context getViewContext() {
		return view.getContext();
	}

	public FragmentActivity getContext() {
		return context;
	}

	@Override
	public void onDestroy() {
		// The listener is notified before super.onDestroy runs.
		if (destorylistener != null) {
			destorylistener.FragmentDestory();
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);
	}

	@Override
	public void execute(View v) {

	}

	public DestoryListener getDestorylistener() {
		return destorylistener;
	}

	public void setDestorylistener(DestoryListener destorylistener) {
		this.destorylistener = destorylistener;
	}

	/**
	 * Does nothing after onDetach, because the listener is cleared there.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	public void setOnClick(View v) {
		v.setOnClickListener(new MyOnClick());
	}

	public void onBaseClick(View v) {

	}

	/**
	 * An inner, non-static class, so onClick can call the enclosing fragment's onBaseClick.
	 */
	class MyOnClick implements View.OnClickListener {
		public void onClick(View v) {
			onBaseClick(v);
		}
	}

}
