/*
 * Binds the network tools layout: a ScrollView root and sixteen views inside it, namely five
 * buttons, three EditText fields, three TextView labels, three LinearLayout sections, a
 * RecyclerView and a ProgressBar. The inflate overloads create the tree and hand its root to bind.
 * bind requires every one of those views and checks them in a fixed order, throwing a
 * NullPointerException naming the first one missing. The scrollContainer field is the root itself
 * rather than a separate child.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class FragmentNetworkToolsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnAddCustomPort;

  @NonNull
  public final AppCompatButton btnPing;

  @NonNull
  public final MaterialGlyphButton btnRefresh;

  @NonNull
  public final AppCompatButton btnScanNetwork;

  @NonNull
  public final AppCompatButton btnSpeedTest;

  @NonNull
  public final LinearLayout customPortsLayout;

  @NonNull
  public final LinearLayout devicesListLayout;

  @NonNull
  public final EditText editTextCustomPort;

  @NonNull
  public final EditText editTextCustomPortName;

  @NonNull
  public final EditText editTextPingAddress;

  @NonNull
  public final RecyclerView networkInfoRecyclerView;

  @NonNull
  public final LinearLayout portsSelectionLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This is the same object as rootView: bind fills it by casting the root rather than by an id
   * lookup.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final TextView txtLastRefresh;

  @NonNull
  public final TextView txtPingResult;

  @NonNull
  public final TextView txtSpeedTestResult;

  /**
   * Takes the root and seventeen views in the same order as the fields; the scrollContainer
   * argument receives the root a second time.
   */
  private FragmentNetworkToolsBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton btnAddCustomPort, @NonNull AppCompatButton btnPing,
      @NonNull MaterialGlyphButton btnRefresh, @NonNull AppCompatButton btnScanNetwork,
      @NonNull AppCompatButton btnSpeedTest, @NonNull LinearLayout customPortsLayout,
      @NonNull LinearLayout devicesListLayout, @NonNull EditText editTextCustomPort,
      @NonNull EditText editTextCustomPortName, @NonNull EditText editTextPingAddress,
      @NonNull RecyclerView networkInfoRecyclerView, @NonNull LinearLayout portsSelectionLayout,
      @NonNull ProgressBar progressBar, @NonNull ScrollView scrollContainer,
      @NonNull TextView txtLastRefresh, @NonNull TextView txtPingResult,
      @NonNull TextView txtSpeedTestResult) {
    this.rootView = rootView;
    this.btnAddCustomPort = btnAddCustomPort;
    this.btnPing = btnPing;
    this.btnRefresh = btnRefresh;
    this.btnScanNetwork = btnScanNetwork;
    this.btnSpeedTest = btnSpeedTest;
    this.customPortsLayout = customPortsLayout;
    this.devicesListLayout = devicesListLayout;
    this.editTextCustomPort = editTextCustomPort;
    this.editTextCustomPortName = editTextCustomPortName;
    this.editTextPingAddress = editTextPingAddress;
    this.networkInfoRecyclerView = networkInfoRecyclerView;
    this.portsSelectionLayout = portsSelectionLayout;
    this.progressBar = progressBar;
    this.scrollContainer = scrollContainer;
    this.txtLastRefresh = txtLastRefresh;
    this.txtPingResult = txtPingResult;
    this.txtSpeedTestResult = txtSpeedTestResult;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNetworkToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNetworkToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the ScrollView root instead of parent, which bind needs.
    // Parent only contributes layout params, and a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_network_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNetworkToolsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // Sixteen lookups follow in the same order as the fields. Each one sets id first, so leaving
    // the block keeps the id of the lookup that failed, and later views are not searched.
    missingId: {
      id = R.id.btnAddCustomPort;
      AppCompatButton btnAddCustomPort = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCustomPort == null) {
        break missingId;
      }

      id = R.id.btnPing;
      AppCompatButton btnPing = ViewBindings.findChildViewById(rootView, id);
      if (btnPing == null) {
        break missingId;
      }

      // Unlike the other four buttons, which are AppCompatButton instances, this one is a
      // MaterialGlyphButton. A view of a different class under this id throws ClassCastException
      // at this assignment instead of taking the missing-view path.
      id = R.id.btnRefresh;
      MaterialGlyphButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnScanNetwork;
      AppCompatButton btnScanNetwork = ViewBindings.findChildViewById(rootView, id);
      if (btnScanNetwork == null) {
        break missingId;
      }

      id = R.id.btnSpeedTest;
      AppCompatButton btnSpeedTest = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeedTest == null) {
        break missingId;
      }

      id = R.id.customPortsLayout;
      LinearLayout customPortsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customPortsLayout == null) {
        break missingId;
      }

      id = R.id.devicesListLayout;
      LinearLayout devicesListLayout = ViewBindings.findChildViewById(rootView, id);
      if (devicesListLayout == null) {
        break missingId;
      }

      id = R.id.editTextCustomPort;
      EditText editTextCustomPort = ViewBindings.findChildViewById(rootView, id);
      if (editTextCustomPort == null) {
        break missingId;
      }

      id = R.id.editTextCustomPortName;
      EditText editTextCustomPortName = ViewBindings.findChildViewById(rootView, id);
      if (editTextCustomPortName == null) {
        break missingId;
      }

      id = R.id.editTextPingAddress;
      EditText editTextPingAddress = ViewBindings.findChildViewById(rootView, id);
      if (editTextPingAddress == null) {
        break missingId;
      }

      // This is the only RecyclerView here; like every other required view, its absence ends bind
      // with the NullPointerException below.
      id = R.id.networkInfoRecyclerView;
      RecyclerView networkInfoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (networkInfoRecyclerView == null) {
        break missingId;
      }

      id = R.id.portsSelectionLayout;
      LinearLayout portsSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (portsSelectionLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // findChildViewById searches only the root's children, so the root is taken by a cast
      // instead of a lookup. This step never takes the missing-view path, but a root that is not a
      // ScrollView throws ClassCastException here.
      ScrollView scrollContainer = (ScrollView) rootView;

      id = R.id.txtLastRefresh;
      TextView txtLastRefresh = ViewBindings.findChildViewById(rootView, id);
      if (txtLastRefresh == null) {
        break missingId;
      }

      id = R.id.txtPingResult;
      TextView txtPingResult = ViewBindings.findChildViewById(rootView, id);
      if (txtPingResult == null) {
        break missingId;
      }

      id = R.id.txtSpeedTestResult;
      TextView txtSpeedTestResult = ViewBindings.findChildViewById(rootView, id);
      if (txtSpeedTestResult == null) {
        break missingId;
      }

      // rootView is cast again for the root parameter, so rootView and scrollContainer end up as
      // the same ScrollView.
      return new FragmentNetworkToolsBinding((ScrollView) rootView, btnAddCustomPort, btnPing,
          btnRefresh, btnScanNetwork, btnSpeedTest, customPortsLayout, devicesListLayout,
          editTextCustomPort, editTextCustomPortName, editTextPingAddress, networkInfoRecyclerView,
          portsSelectionLayout, progressBar, scrollContainer, txtLastRefresh, txtPingResult,
          txtSpeedTestResult);
    }
    // Example: if txtPingResult is the only missing view, the fourteen lookups before it succeed
    // and id holds R.id.txtPingResult. The message then ends with package:id/txtPingResult, and
    // txtSpeedTestResult is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
