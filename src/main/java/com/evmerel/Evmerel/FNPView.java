package com.evmerel.Evmerel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EnumSet;

/**
  * The view of the Evmerel SDK library - you can place this onto any part of your
  * application, and it will automatically show the fullscreen experience when needed.
  */
public class FNPView extends RelativeLayout implements PropertyChangeListener {

    //-------------------------
    // Properties
    //-------------------------

    /** The view that displays images show/hide/for exposure. */
    public PPAnimatedImageView imageView;

    /** The event controller that communicates with the server. */
    FNPEventController eventController;

    /** The timer that updates the image and color display. */
    private Handler timerHandler;

    /** This stores the button that opens a wallet pass. */
    public View walletButton;

    /** This stores whether we have a timer or not. */
    private boolean timerEnabled = false;

    /** This stores the runnable used to update the view. */
    private Runnable updateView = new Runnable() {
        @Override
        public void run() {
            EnumSet<FNPEventController.EvmerelMomentChange> changed = eventController.updateMoment();
            if (changed != null && changed.size() != 0) {
                // Update all the views
                if (changed.contains(FNPEventController.EvmerelMomentChange.Color)) {
                    // Grab the color
                    int color = eventController.getMomentColor();

                    // Update the view color
                    FNPView.this.setBackgroundColor(color);
                }
                if (changed.contains(FNPEventController.EvmerelMomentChange.Image)) {
                    // Grab the image
                    Object image = eventController.getMomentImage();

                    // Update the view
                    if (image != null) {
                        // Show
                        if (image instanceof Bitmap) {
                            // Still images render in hardware
                            imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            imageView.setImageBitmap((Bitmap)image);

                            // Remove animation
                            imageView.setAnimationBitmap(null);
                        } else {
                            // Animations render in software
                            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            imageView.setImageBitmap(null);

                            // Set animation
                            imageView.setAnimationBitmap((Movie)image);
                        }

                        // Finally, show the view
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        // Clear off the image so we can GC it later
                        imageView.setImageBitmap(null);

                        // Hide
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
                if (changed.contains(FNPEventController.EvmerelMomentChange.Link)) {
                    // Grab the new link
                    String link = eventController.getMomentLink();

                    // Enable/Disable click events for the image, based on if we have a link or not
                    imageView.setClickable(link != null && link.length() > 0);

                    boolean shouldBeShown = (link != null && link.startsWith("pass"));
                    FNPView.this.walletButton.setVisibility(shouldBeShown ? View.VISIBLE : View.INVISIBLE);
                    FNPView.this.walletButton.setClickable(shouldBeShown);
                }

                // Setup the next timer
                timerHandler.postDelayed(this, 20);

                // Exit
                return;
            }

            // Setup the next timer
            timerHandler.postDelayed(this, 20);
        }
    };

    /** The screen brightness before we changed it. */
    private float screenBrightness = -1;

    //-------------------------
    // Setup
    //-------------------------

    /** Constructs the object. */
    public FNPView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Create the view hierarchy
        this.loadSubviews();

        // Clear the view
        this.clearView();

        // Grab the brightness
        Activity activity = (Activity)context;
        screenBrightness = activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * Attaches the event controller to this view when it is attached to the window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Grab the event controller
        eventController = FNPEventController.sharedInstance();
        eventController.addPropertyChangeListener(this);
    }

    /**
     * Stops any timers we need to when we are removed from the window. In our case, that's
     * the only time we pause to listen for changes in the state.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clear view
        this.clearView();

        // Restore the brightness if a show had maximized it
        if (this.timerEnabled) {
            this.resetScreenBrightness();
        }

        // Pause timers
        this.disableViewUpdateTimer();

        // Deregister state change listener
        if (eventController != null) {
            eventController.removePropertyChangeListener(this);
            eventController = null;
        }
    }

    //-------------------------
    // Update Timer
    //-------------------------

    /** Enables the view update timer. */
    private void enableViewUpdateTimer() {
        if (!this.timerEnabled) {
            this.timerEnabled = true;
            this.timerHandler = new Handler(this.getContext().getMainLooper());
            this.timerHandler.post(this.updateView);
        }
    }

    /** Disables the view update timer. */
    private void disableViewUpdateTimer() {
        if (this.timerEnabled) {
            this.timerHandler.removeCallbacks(this.updateView);
            this.timerHandler = null;
            this.timerEnabled = false;
        }
    }

    //-------------------------
    // Sub Views
    //-------------------------

    /** Loads the SubViews based off of XML. */
    private void loadSubviews() {
        // Grab the layout inflater
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the layout
        inflater.inflate(R.layout.evmerel_fnpview, this, true);

        // Store the image view
        this.imageView = (PPAnimatedImageView)this.findViewById(R.id.fnpImage);

        // Store the wallet view
        this.walletButton = this.findViewById(R.id.fnpWalletButton);
    }

    //-------------------------
    // Image and Colors
    //-------------------------

    /** Clears all the state of the view and sets it to a blank state. */
    private void clearView() {
        // Post on the next frame of the main loop, since a few things get
        // executed fast in sequence here
        Handler handler = new Handler(this.getContext().getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clear the background color
                FNPView.this.setBackgroundColor(0);

                // Clear the image
                FNPView.this.imageView.setVisibility(View.INVISIBLE);

                // Hide the wallet button
                FNPView.this.walletButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    //-------------------------
    // Screen Brightness
    //-------------------------

    /**
     * Changes the screen brightness to be maximized.
     */
    private void maximizeScreenBrightness() {
        // Get the activity
        Activity activity = (Activity)this.getContext();

        // Set to max
        WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        layout.screenBrightness = 1;
        activity.getWindow().setAttributes(layout);
    }

    /** Resets the screen to it's previous brightness. */
    private void resetScreenBrightness() {
        // Get the activity
        Activity activity = (Activity)this.getContext();

        // Reset the brightness
        WindowManager.LayoutParams layout = activity.getWindow().getAttributes();
        layout.screenBrightness = screenBrightness;
        activity.getWindow().setAttributes(layout);
    }

    //-------------------------
    // State Changes
    //-------------------------

    /** Called when a property of the event controller changes. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Listen for state changes
        if (evt.getPropertyName().equals("state")) {
            // Grab the state
            FNPLiveController.EvmerelState state = (FNPLiveController.EvmerelState)evt.getNewValue();

            // Update color / ui
            switch (state) {
                case Lightshow:
                case Live:
                case Fanbingo: {
                    // Update the screen brightness
                    if (!this.timerEnabled) {
                        this.maximizeScreenBrightness();

                        // Start the image/color update timer
                        this.enableViewUpdateTimer();
                    }
                }
                break;

                // Default to reset
                default: {
                    // Reset the brightness
                    this.resetScreenBrightness();

                    // Stop the update timer
                    this.disableViewUpdateTimer();

                    // Reset the views to their default state
                    this.clearView();
                }
                break;
            }

            // Log messages
            Log.i("FNPEventController", "New State: " + state.toString());
        }
    }
}
