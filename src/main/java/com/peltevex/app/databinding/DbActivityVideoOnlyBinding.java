/*
 * Gives typed access to the views of the db_activity_video_only layout and to a bindable
 * VideoOnlyActViewModel. The views with ids are exposed as final fields, which the concrete
 * subclass fills in its constructor. The static inflate and bind overloads pass the layout
 * resource id to ViewDataBinding; the overloads without a component argument pass
 * DataBindingUtil's default component. The subclass supplies setViewModel.
 */
package com.peltevex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.peltevex.app.R;
import com.peltevex.app.sdownloader.viewmodel.VideoOnlyActViewModel;

public abstract class DbActivityVideoOnlyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ImageOverlayadview;

  @NonNull
  public final RelativeLayout adLAyout;

  @NonNull
  public final LinearLayout adView;

  @NonNull
  public final LinearLayout bannerContainer;

  @NonNull
  public final TextView textAd;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Stays null until setViewModel assigns it, which is what getViewModel returns.
   */
  @Bindable
  protected VideoOnlyActViewModel mViewModel;

  /**
   * The subclass looks up the views from the inflated hierarchy and passes them in this fixed
   * order.
   */
  protected DbActivityVideoOnlyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ImageOverlayadview, RelativeLayout adLAyout, LinearLayout adView,
      LinearLayout bannerContainer, TextView textAd, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ImageOverlayadview = ImageOverlayadview;
    this.adLAyout = adLAyout;
    this.adView = adView;
    this.bannerContainer = bannerContainer;
    this.textAd = textAd;
    this.viewPager = viewPager;
  }

  public abstract void setViewModel(@Nullable VideoOnlyActViewModel viewModel);

  @Nullable
  public VideoOnlyActViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToParent true the new root is added to parent; otherwise parent only supplies
   * layout parameters.
   */
  @NonNull
  public static DbActivityVideoOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DbActivityVideoOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<DbActivityVideoOnlyBinding>inflateInternal(inflater, R.layout.db_activity_video_only, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a hierarchy.
   */
  @NonNull
  public static DbActivityVideoOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DbActivityVideoOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DbActivityVideoOnlyBinding>inflateInternal(inflater, R.layout.db_activity_video_only, null, false, component);
  }

  /**
   * Wraps a root view already inflated from db_activity_video_only instead of inflating a new one.
   */
  public static DbActivityVideoOnlyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DbActivityVideoOnlyBinding bind(@NonNull View view, @Nullable Object component) {
    return (DbActivityVideoOnlyBinding)bind(component, view, R.layout.db_activity_video_only);
  }
}
