/*
 * Gives typed access to the item_ads_lay layout: a native ad layout named fbNative and a
 * LinearLayout named frame. The layout declares no variables, so this class has only the view
 * fields. The static inflate and bind overloads pass the layout resource id to ViewDataBinding,
 * using DataBindingUtil's default component when none is given.
 */
package com.peltevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.peltevex.app.R;
import com.facebook.ads.NativeAdLayout;

public abstract class ItemAdsLayBinding extends ViewDataBinding {
  @NonNull
  public final NativeAdLayout fbNative;

  @NonNull
  public final LinearLayout frame;

  /**
   * The subclass finds both views in the inflated hierarchy and passes them in this order.
   */
  protected ItemAdsLayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NativeAdLayout fbNative, LinearLayout frame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fbNative = fbNative;
    this.frame = frame;
  }

  /**
   * With attachToParent true the root is added to parent; otherwise parent only supplies layout
   * parameters.
   */
  @NonNull
  public static ItemAdsLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAdsLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemAdsLayBinding>inflateInternal(inflater, R.layout.item_ads_lay, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root.
   */
  @NonNull
  public static ItemAdsLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAdsLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAdsLayBinding>inflateInternal(inflater, R.layout.item_ads_lay, null, false, component);
  }

  /**
   * Wraps a root view already inflated from item_ads_lay.
   */
  public static ItemAdsLayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAdsLayBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemAdsLayBinding)bind(component, view, R.layout.item_ads_lay);
  }
}
