/*
 * Runs the launcher's one-minute first-run demo on an overlay. The constructor binds the overlay
 * views. startDemo then starts one timer that shows the seconds left, and another that at set
 * seconds moves between the all-apps, contacts and home pages, changes those pages and updates the
 * instruction text. Each page change that must be undone is recorded in a pending flag, and
 * dismiss hides the overlay, undoes the flagged changes and returns to the home page. The views,
 * the flags and demoDone are shared with the timers and click listeners, which all receive this
 * controller.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.browser.HomeScreenManager;
import app.contact.ContactHelper;
import app.data.ColumnValues;
import app.util2.Analytics;
import com.mirolix.entrypoint.DelaMain;
import com.mirolix.entrypoint.DelaPages;
import com.mirolix.launcher.R;

public class CountdownController
{
  public static final int DEFAULT_VALUE = 0;

  public final RelativeLayout rootLayout;
  public final RelativeLayout iconLayout, contactLayout, bottomLayout;
  public final TextView demoText, skipButton, iconText, timeRemainingButton;
  public final ImageView iconImage, contactCallImage, contactSmsImage;
  public final View rootView;

  /**
   * Holds the step timer created by startDemo; it is null until then.
   */
  public CountDownTimer timer;

  /**
   * Each pending flag marks a demo change on the apps or contacts page that dismiss still has to
   * undo. A step sets its flag when it makes the change, and the next step clears it once it has
   * undone or replaced that change.
   */
  public boolean pendingTwoOne;
  public boolean pendingThreeOne;
  public boolean pendingTwoThree;
  public boolean pendingThreeThree;
  public boolean pendingTwoTwo;
  public boolean pendingThreeTwo;
  /**
   * Set by the remaining-time timer when it finishes. It chooses the skip button's label.
   */
  public boolean demoDone;

  /**
   * Looks up every overlay view under root, resets the timer and flags, and starts with the icon
   * and contact views hidden. The title is filled in with the app name.
   */
  public CountdownController(DelaMain activity, View root)
  {
    rootView = root;

    String appName = activity.getResources().getString(R.string.dela_app_name);
    String welcomeTitle = activity.getResources().getString(R.string.dela_first_run_demo_welcome_title_str, appName);

    rootLayout = root.findViewById(R.id.delamain_first_run_demo_root_layout);
    iconLayout = root.findViewById(R.id.delamain_first_run_demo_icon_layout);
    contactLayout = root.findViewById(R.id.delamain_first_run_demo_contact_layout_cntr);
    bottomLayout = root.findViewById(R.id.delamain_first_run_bottom_layout);
    TextView demoTitle = root.findViewById(R.id.delamain_first_run_demo_title_text);
    demoText = root.findViewById(R.id.delamain_first_run_demo_demo_text);
    iconImage = root.findViewById(R.id.delamain_first_run_demo_icon_image);
    contactCallImage = root.findViewById(R.id.delamain_first_run_demo_contact_call_image);
    contactSmsImage = root.findViewById(R.id.delamain_first_run_demo_contact_sms_image);
    iconText = root.findViewById(R.id.delamain_first_run_demo_icon_text);
    skipButton = root.findViewById(R.id.delamain_first_run_demo_skip_button);
    timeRemainingButton = root.findViewById(R.id.delamain_first_run_demo_time_remaining_button);

    timer = null;
    pendingTwoOne = false;
    pendingThreeOne = false;
    pendingTwoThree = false;
    pendingThreeThree = false;
    pendingTwoTwo = false;
    pendingThreeTwo = false;
    demoDone = false;

    demoTitle.setText(welcomeTitle);

    skipButton.setAllCaps(false);
    timeRemainingButton.setAllCaps(false);

    contactLayout.setVisibility(View.GONE);
    iconText.setVisibility(View.GONE);
    iconImage.setVisibility(View.GONE);
    iconLayout.setVisibility(View.GONE);

    OnClickListener cancelListener = new CountdownCancelClickListener(this);
    OnClickListener toggleListener = new CountdownToggleClickListener(this);

    // The skip button gets the toggle listener and the time-remaining button gets the cancel
    // listener.
    skipButton.setOnClickListener(toggleListener);
    timeRemainingButton.setOnClickListener(cancelListener);

    // Both touch listeners are removed again at the end of a successful dismiss.
    rootLayout.setOnTouchListener(new NoOpTouchListener(this));
    bottomLayout.setOnTouchListener(new ConsumeTouchListener(this));
  }

  /**
   * Called by every demo step, so the overlay stays shown and raised even after a page switch.
   * bottomLayout is raised after rootLayout.
   */
  public void showLayers()
  {
    rootView.setVisibility(View.VISIBLE);
    rootLayout.setVisibility(View.VISIBLE);
    bottomLayout.setVisibility(View.VISIBLE);
    rootLayout.bringToFront();
    bottomLayout.bringToFront();
  }

  /**
   * Static and reads resources through HomeScreenManager.activity, so it needs a running main
   * activity. The label is the repeat text once demoDone is set, otherwise the skip text.
   */
  public static void refreshSkipButton(CountdownController demo)
  {
    Activity activity = HomeScreenManager.activity;
    String buttonText = activity.getResources().getString(demo.demoDone ? R.string.generic_repeat_str : R.string.dela_skip_permission_str);
    demo.skipButton.setText(buttonText);
  }

  /**
   * Only the root layout is hidden, and it is made INVISIBLE; bottomLayout's visibility is not
   * changed. The undo work runs only when the apps page, contacts page and pages are all present;
   * otherwise dismiss just hides the root layout.
   */
  public void dismiss()
  {
    DelaMain activity = HomeScreenManager.activity;
    DelaPages pages = activity.pages;
    ContactsFragment contacts = activity.getContactsPage();
    AllAppsFragment apps = activity.getAllAppsPage();

    rootLayout.setVisibility(View.INVISIBLE);

    if(apps != null && pages != null && contacts != null)
    {
      // Each pending change is undone in its own try block, so one failure is logged and the rest
      // still run. Every flag is cleared even when its undo throws.
      if(pendingTwoOne)
      {
        pendingTwoOne = false;
        try
        {
          apps.resetPanels();
        }
        catch(Exception e)
        {
          Analytics.logError("l1.u1", e);
        }
      }

      // Undoes the grid dimming from the 48-second step, then resets the panels.
      if(pendingTwoTwo)
      {
        pendingTwoTwo = false;
        try
        {
          apps.setGridDimmed(false, true);
          apps.resetPanels();
        }
        catch(Exception e)
        {
          Analytics.logError("l1.u1", e);
        }
      }

      if(pendingTwoThree)
      {
        pendingTwoThree = false;
        try
        {
          apps.highlightDropArea(false);
        }
        catch(Exception e)
        {
          Analytics.logError("l1.u1", e);
        }
      }

      if(pendingThreeOne)
      {
        pendingThreeOne = false;
        try
        {
          contacts.restoreTabView();
        }
        catch(Exception e)
        {
          Analytics.logError("l1.u1", e);
        }
      }

      if(pendingThreeTwo)
      {
        pendingThreeTwo = false;
        try
        {
          contacts.restoreTabView();
        }
        catch(Exception e)
        {
          Analytics.logError("l1.u1", e);
        }
      }

      // Unlike the other flags, this one is cleared after the undo call, but it is still cleared
      // if the call throws.
      if(pendingThreeThree)
      {
        try
        {
          contacts.setEntryHighlight(false);
        }
        catch(Exception e)
        {
          Analytics.logError("l1.u1", e);
        }

        pendingThreeThree = false;
      }

      // Returns to the home page and detaches the overlay's touch listeners in one block, so if
      // the page switch throws, the listeners stay attached.
      try
      {
        pages.setCurrentItem(ColumnValues.PageType.Home);
        rootLayout.setOnTouchListener(null);
        bottomLayout.setOnTouchListener(null);
      }
      catch(Exception e)
      {
        Analytics.logError("l1.u1", e);
      }
    }
  }

  /**
   * Starts two 60-second timers with one-second ticks. A DemoCountdownTimer updates the
   * remaining-seconds label and is not kept in a field. The anonymous step timer is stored in
   * timer.
   */
  public void startDemo()
  {
    DelaMain activity = HomeScreenManager.activity;
    CountDownTimer countdown = new DemoCountdownTimer(this, 60_000, 1000);
    countdown.start();

    String appName = activity.getResources().getString(R.string.dela_app_name);
    String stepOne = activity.getResources().getString(R.string.dela_first_run_demo_step_one_str, appName);
    DelaPages pages = activity.pages;
    ContactsFragment contacts = activity.getContactsPage();
    AllAppsFragment apps = activity.getAllAppsPage();

    demoText.setText(stepOne);

    showLayers();

    rootView.invalidate();
    rootView.requestLayout();

    rootLayout.invalidate();
    rootLayout.requestLayout();

    // Walks through the demo steps as the seconds count down
    timer = new CountDownTimer(60_000, 1000)
    {
      @Override
      public void onTick(long l)
      {
        // apps, contacts and pages are read once in startDemo. If one is null, the step that uses
        // it throws and the exception is caught below.
        try
        {
          // Truncating division, for example 55,999 ms gives 55. Seconds that match no case leave
          // the screen unchanged.
          int secs = (int)(l / 1000);
          String stepTwoIntro, stepTwoAction1, stepTwoAction2, stepTwoAction3, stepThreeIntro,
              stepThreeAction1, stepThreeAction2, stepThreeAction3, stepThreeAction4,
              stepFourIntro, stepFourAction1, stepFourAction2, thankYouNote;

          // Steps run in descending order as time counts down from 60. Step two runs on the
          // all-apps page (56 to 44), step three on contacts (40 to 24) and step four on home (18
          // to 8), with the thank-you note at 2. Most steps are four seconds apart; 24 to 18, 14
          // to 8 and 8 to 2 are six.
          switch(secs)
          {
            // Final step: hides the icon preview and shows the thank-you note.
            case 2:
              showLayers();
              iconImage.setVisibility(View.GONE);
              iconText.setVisibility(View.GONE);
              iconLayout.setVisibility(View.GONE);
              iconLayout.invalidate();

              thankYouNote = activity.getResources().getString(R.string.dela_first_run_demo_thank_you_note, appName);
              demoText.setText(thankYouNote);
              break;

            // Swaps the icon preview from the previous step's app to the settings app and shows
            // the matching instruction.
            case 8:
              showLayers();
              String appName4Two = activity.getResources().getString(R.string.dela_launcher_settings_app_name);
              stepFourAction2 = activity.getResources().getString(R.string.dela_first_run_demo_step_four_action_two, appName4Two);
              iconImage.setImageResource(R.mipmap.mirolix_settings_adaptive);
              iconText.setText(appName4Two);
              iconImage.setVisibility(View.VISIBLE);
              iconText.setVisibility(View.VISIBLE);
              iconLayout.setVisibility(View.VISIBLE);
              demoText.setText(stepFourAction2);
              break;

            // First step-four instruction: shows an icon preview of the named app with its label.
            case 14:
              showLayers();
              String appName4One = activity.getResources().getString(R.string.delasharev2_app_name);
              stepFourAction1 = activity.getResources().getString(R.string.dela_first_run_demo_step_four_action_one, appName4One);
              iconImage.setImageResource(R.mipmap.mirolix_my_stuff_adaptive);
              iconText.setText(appName4One);
              iconImage.setVisibility(View.VISIBLE);
              iconText.setVisibility(View.VISIBLE);
              iconLayout.setVisibility(View.VISIBLE);
              demoText.setText(stepFourAction1);
              break;

            // Ends the contact tap shown at 24, hides the call and SMS preview and returns to the
            // home page. No pending flag is left set at this point.
            case 18:
              showLayers();
              contacts.performEntryTap(false);
              contactLayout.setVisibility(View.GONE);
              contactLayout.invalidate();
              pages.setCurrentItem(ColumnValues.PageType.Home);
              stepFourIntro = activity.getResources().getString(R.string.dela_first_run_demo_step_four_intro);
              demoText.setText(stepFourIntro);
              break;

            // Removes the entry highlight added at 28 and clears its flag. It then shows the
            // contact call and SMS icons and simulates a tap on the entry.
            case 24:
              showLayers();
              stepThreeAction4 = activity.getResources().getString(R.string.dela_first_run_demo_step_three_action_four);
              contacts.setEntryHighlight(false);
              pendingThreeThree = false;
              contactLayout.setVisibility(View.VISIBLE);
              Drawable callIcon = ContactHelper.getCallIcon(activity);
              Drawable smsIcon = ContactHelper.getSmsIcon(activity);
              contactCallImage.setImageDrawable(callIcon);
              contactSmsImage.setImageDrawable(smsIcon);
              contacts.performEntryTap(true);
              demoText.setText(stepThreeAction4);
              break;

            // Replaces the pending state from 32 with an entry highlight, which dismiss removes if
            // the demo is cut short here.
            case 28:
              showLayers();
              stepThreeAction3 = activity.getResources().getString(R.string.dela_first_run_demo_step_three_action_three);
              pendingThreeTwo = false;
              pendingThreeThree = true;
              contacts.restoreTabView();
              contacts.setEntryHighlight(true);
              demoText.setText(stepThreeAction3);
              break;

            // Hands off from the 36-second flag to its own. It shows the contacts top bar with its
            // menu and applies the content alpha change.
            case 32:
              showLayers();
              stepThreeAction2 = activity.getResources().getString(R.string.dela_first_run_demo_step_three_action_two);
              pendingThreeOne = false;
              pendingThreeTwo = true;
              contacts.restoreTabView();
              TopBarCombinedView contactsController = contacts.contactsController;
              if(contactsController != null)
              {
                contactsController.setShown(true);
                contactsController.setMenuVisible(true);
              }
              contacts.setContentAlpha(true, true);
              demoText.setText(stepThreeAction2);
              break;

            // Shows the contacts top bar; dismiss restores the tab view while this flag is set.
            case 36:
              showLayers();
              stepThreeAction1 = activity.getResources().getString(R.string.dela_first_run_demo_step_three_action_one);
              pendingThreeOne = true;
              TopBarCombinedView contactsControllerTwo = contacts.contactsController;
              if(contactsControllerTwo != null)
              {
                contactsControllerTwo.setShown(true);
              }
              demoText.setText(stepThreeAction1);
              break;

            // Removes the drop-area highlight itself and clears its flag, so no apps-page flag
            // stays set once the demo moves to contacts.
            case 40:
              showLayers();
              stepThreeIntro = activity.getResources().getString(R.string.dela_first_run_demo_step_three_intro);
              pendingTwoThree = false;
              apps.highlightDropArea(false);
              pages.setCurrentItem(ColumnValues.PageType.Contacts);
              demoText.setText(stepThreeIntro);
              break;

            // Resets the panels first, which undoes the dimming and menu from 48, then highlights
            // the drop area.
            case 44:
              showLayers();
              stepTwoAction3 = activity.getResources().getString(R.string.dela_first_run_demo_step_two_action_three);
              pendingTwoTwo = false;
              pendingTwoThree = true;
              apps.resetPanels();
              apps.highlightDropArea(true);
              demoText.setText(stepTwoAction3);
              break;

            // Dims the grid and shows the top bar with its menu; dismiss undims the grid and
            // resets the panels while this flag is set.
            case 48:
              showLayers();
              stepTwoAction2 = activity.getResources().getString(R.string.dela_first_run_demo_step_two_action_two);
              pendingTwoOne = false;
              pendingTwoTwo = true;
              TopBarCombinedView controller = apps.pageController;
              if(controller != null)
              {
                controller.setShown(true);
                controller.setMenuVisible(true);
              }
              apps.setGridDimmed(true, true);
              demoText.setText(stepTwoAction2);
              break;

            // Shows the apps top bar; dismiss resets the panels while this flag is set.
            case 52:
              showLayers();
              stepTwoAction1 = activity.getResources().getString(R.string.dela_first_run_demo_step_two_action_one);
              pendingTwoOne = true;
              TopBarCombinedView controllerTwo = apps.pageController;
              if(controllerTwo != null)
              {
                controllerTwo.setShown(true);
              }
              demoText.setText(stepTwoAction1);
              break;

            // First step: switches to the all-apps page.
            case 56:
              showLayers();
              stepTwoIntro = activity.getResources().getString(R.string.dela_first_run_demo_step_two_intro);
              pages.setCurrentItem(ColumnValues.PageType.AllApps);
              demoText.setText(stepTwoIntro);
              break;
          }
        }
        catch(Exception e)
        {
          // a failing demo step is skipped
        }
      }

      // Nothing happens at the end. The done state is set by the remaining-time timer.
      @Override
      public void onFinish()
      {

      }
    }.start();
  }
}
