/*
 * Holds the widgets of a form that sends a direct message: phone and message inputs with their
 * layouts, a country spinner, a channel radio group with two radio buttons, a card, an overlay
 * view, a floating action button, a title and a RecyclerView, plus the bound
 * DirectMessageViewModel. Subclasses take the views in their constructor and implement
 * setViewModel, from which the colors, overlay visibility, spinner setup, channel listener and
 * send action are derived.
 */
package com.ixvator.away.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvator.away.DirectMessageViewModel;

public abstract class AbstractMessageFormBinding extends ViewDataBinding {
  public final CardView cardView;

  public final View overlayView;

  public final FloatingActionButton actionButton;

  /**
   * messageInput and phoneInput are both handed to the view model's sendMessage when the action
   * button is clicked.
   */
  public final TextInputEditText messageInput;

  public final TextInputLayout phoneLayout;

  public final TextInputEditText phoneInput;

  public final RadioGroup channelGroup;

  public final RecyclerView recyclerView;

  public final Spinner countrySpinner;

  public final TextInputLayout messageLayout;

  public final TextView titleText;

  public final RadioButton businessRadio;

  public final RadioButton whatsappRadio;

  /**
   * Set through setViewModel; while it is null the send click does nothing and the channel group
   * gets no listener.
   */
  protected DirectMessageViewModel viewModel;

  protected AbstractMessageFormBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, View overlayView,
      FloatingActionButton actionButton, TextInputEditText messageInput,
      TextInputLayout phoneLayout, TextInputEditText phoneInput,
      RadioGroup channelGroup, RecyclerView recyclerView, Spinner countrySpinner,
      TextInputLayout messageLayout, TextView titleText, RadioButton businessRadio,
      RadioButton whatsappRadio) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.overlayView = overlayView;
    this.actionButton = actionButton;
    this.messageInput = messageInput;
    this.phoneLayout = phoneLayout;
    this.phoneInput = phoneInput;
    this.channelGroup = channelGroup;
    this.recyclerView = recyclerView;
    this.countrySpinner = countrySpinner;
    this.messageLayout = messageLayout;
    this.titleText = titleText;
    this.businessRadio = businessRadio;
    this.whatsappRadio = whatsappRadio;
  }

  public abstract void setViewModel(DirectMessageViewModel viewModel);
}
