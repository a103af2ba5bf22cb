package com.dratalio.bubblelevel;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.sensor.SensorManager;

public class BubbleLevel extends MIDlet implements CommandListener {

  /**
   * Separates first start from resume: startApp runs startMIDlet only while this is false.
   */
  private boolean midletPaused = false;

  private Form fAbout;
  private ImageItem imageItem;
  private StringItem siDratalioUrl;
  private StringItem stringItem;
  private StringItem stringItem2;
  private StringItem stringItem1;
  private Form fHelp;
  private StringItem stringItem3;
  private Command exitCommand;
  private Command cmdBackToSensor;
  private Command cmdBackToSensor1;
  private Image image1;
  private AccSensorCanvas sensorCanvas = null;

  /**
   * The BubbleLevel constructor.
   */
  public BubbleLevel() {
  }

  /**
   * Initilizes the application.
   * It is called only once when the MIDlet is started. The method is called before the <code>startMIDlet</code> method.
   */
  private void initialize() {
  }

  /**
   * Performs an action assigned to the Mobile Device - MIDlet Started point.
   */
  public void startMIDlet() {
    // The sensor is started before the canvas is shown.
    sensorCanvas = getAccSensorCanvas();
    if (sensorCanvas != null) {
      sensorCanvas.startSensor();
      switchDisplayable(null, sensorCanvas);
    }
  }

  /**
   * Performs an action assigned to the Mobile Device - MIDlet Resumed point.
   */
  public void resumeMIDlet() {
  }

  /**
   * Switches a current displayable in a display. The <code>display</code> instance is taken from <code>getDisplay</code> method. This method is used by all actions in the design for switching displayable.
   * @param alert the Alert which is temporarily set to the display; if <code>null</code>, then <code>nextDisplayable</code> is set immediately
   * @param nextDisplayable the Displayable to be set
   */
  public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
    // With an alert, the display shows it first and moves to nextDisplayable once the alert is
    // dismissed.
    Display display = getDisplay();
    if (alert == null) {
      display.setCurrent(nextDisplayable);
    } else {
      display.setCurrent(alert, nextDisplayable);
    }
  }

  /**
   * Called by a system when a command is invoked on a displayable.
   * @param command the Command that was invoked
   * @param displayable the Displayable where the command was invoked
   */
    public void commandAction(Command command, Displayable displayable) {
        // Handles the forms' own commands and the About and Help commands forwarded from the
        // canvas. Each displayable matches at most one branch. Exit on About goes through
        // exitMIDlet.
        if (displayable == fAbout) {
            if (command == cmdBackToSensor) {
                switchDisplayable(null, sensorCanvas);
            } else if (command == exitCommand) {
                exitMIDlet();
            }
        } else if (displayable == fHelp) {
            if (command == cmdBackToSensor1) {
                switchDisplayable(null, sensorCanvas);
            }
        }
        // The canvas creates its own commands, so they are matched by identity through its
        // getters.
        if (displayable == sensorCanvas) {
            if (command == sensorCanvas.getSensorAboutCmd()) {
                switchDisplayable(null, getFAbout());
            } else if (command == sensorCanvas.getSensorHelpCmd()) {
                switchDisplayable(null, getFHelp());
            }
        }
    }

  /**
   * Returns an initiliazed instance of fAbout component.
   * @return the initialized component instance
   */
    public Form getFAbout() {
        // Built once and cached, so its commands and listener are added only on the first call.
        if (fAbout == null) {
            fAbout = new Form("About Bubble Level", new Item[] { getImageItem(), getStringItem1(), getStringItem(), getStringItem2(), getSiDratalioUrl() });
            fAbout.addCommand(getExitCommand());
            fAbout.addCommand(getCmdBackToSensor());
            fAbout.setCommandListener(this);
        }
        return fAbout;
    }

  /**
   * Returns an initiliazed instance of exitCommand component.
   * @return the initialized component instance
   */
    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 0);
        }
        return exitCommand;
    }

  /**
   * Returns an initiliazed instance of cmdBackToSensor component.
   * @return the initialized component instance
   */
    public Command getCmdBackToSensor() {
        if (cmdBackToSensor == null) {
            cmdBackToSensor = new Command("Back", Command.BACK, 0);
        }
        return cmdBackToSensor;
    }

  /**
   * Returns an initiliazed instance of imageItem component.
   * @return the initialized component instance
   */
    public ImageItem getImageItem() {
        if (imageItem == null) {
            // A null image is accepted here; the alternate text is shown instead.
            imageItem = new ImageItem("", getImage1(), Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER, "<Missing Image>");
        }
        return imageItem;
    }

  /**
   * Returns an initiliazed instance of stringItem component.
   * @return the initialized component instance
   */
    public StringItem getStringItem() {
        if (stringItem == null) {
            stringItem = new StringItem("Author: ", "Sam Porter");
            stringItem.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
        }
        return stringItem;
    }

  /**
   * Returns an initiliazed instance of siDratalioUrl component.
   * @return the initialized component instance
   */
    public StringItem getSiDratalioUrl() {
        if (siDratalioUrl == null) {
            siDratalioUrl = new StringItem("Web page: ", "www.levelapp.example", StringItem.PLAIN);
            siDratalioUrl.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
        }
        return siDratalioUrl;
    }

  /**
   * Returns an initiliazed instance of image1 component.
   * @return the initialized component instance
   */
    public Image getImage1() {
        if (image1 == null) {
            try {
                // A failed load leaves image1 null, and the next call tries again.
                image1 = Image.createImage("/icon150.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image1;
    }

  /**
   * Returns an initiliazed instance of stringItem2 component.
   * @return the initialized component instance
   */
    public StringItem getStringItem2() {
        if (stringItem2 == null) {
            stringItem2 = new StringItem("Graphics: ", "Lee Marsh");
            stringItem2.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER);
        }
        return stringItem2;
    }

  /**
   * Returns an initiliazed instance of stringItem1 component.
   * @return the initialized component instance
   */
    public StringItem getStringItem1() {
        if (stringItem1 == null) {
            // getAppProperty returns null when the descriptor lacks this property.
            stringItem1 = new StringItem("Version: ", getAppProperty("MIDlet-Version"));
        }
        return stringItem1;
    }

  /**
   * Returns an initiliazed instance of fHelp component.
   * @return the initialized component instance
   */
    public Form getFHelp() {
        if (fHelp == null) {
            fHelp = new Form("Bubble level Help", new Item[] { getStringItem3() });
            fHelp.addCommand(getCmdBackToSensor1());
            fHelp.setCommandListener(this);
        }
        return fHelp;
    }

  /**
   * Returns an initiliazed instance of cmdBackToSensor1 component.
   * @return the initialized component instance
   */
    public Command getCmdBackToSensor1() {
        if (cmdBackToSensor1 == null) {
            cmdBackToSensor1 = new Command("Back", Command.BACK, 0);
        }
        return cmdBackToSensor1;
    }

  /**
   * Returns an initiliazed instance of stringItem3 component.
   * @return the initialized component instance
   */
    public StringItem getStringItem3() {
        if (stringItem3 == null) {
            stringItem3 = new StringItem("", "A Bubble Level is an instrument designed to indicate whether a surface is horizontal. Great for tables, picture frames, anything in need of alignment. ");
        }
        return stringItem3;
    }

  /**
   * Returns a display instance.
   * @return the display instance.
   */
  public Display getDisplay () {
        return Display.getDisplay(this);
  }

  /**
   * Performs an action assigned to the exitMIDlet point.
   */
  public void exitMIDlet() {
        // notifyDestroyed does not call destroyApp, so cleanup is invoked here before the MIDlet
        // reports itself destroyed.
        switchDisplayable (null, null);
        destroyApp (true);
        notifyDestroyed ();
  }


  /**
   * Called by the system to indicate that the application should enter the active state after the MIDlet's constructor has been called or after the paused state when a call is terminated.
   */

  public void startApp() {
    // On resume nothing is reopened; the canvas and sensor from the first start stay as they were.
    if (midletPaused) {
      resumeMIDlet();
    } else {
      initialize();
      startMIDlet();
    }
    midletPaused = false;
  }

  /**
   * Called by the system to indicate that the application should enter the paused state. Changes to its active state due to an incoming call or when the user exits the application temporarily.
   */
  public void pauseApp() {
    // Only records the state; the sensor listener stays attached while paused.
    midletPaused = true;
  }

  /**
   * Called by the system to indicate that the application should enter the destroyed state. At this point the application can free the shared resources it knows about and perform other cleanups.
   * @param unconditional if true when this method is called, the MIDlet must cleanup and release all resources. If false, it is possible to ask the user if the MIDlet should be destroyed or not. Throwing a MIDletStateChangeException indicates to the application management software that the MIDlet will not be destroyed.
   */
  public void destroyApp(boolean unconditional) {
  }

    /**
     * Creates the canvas on first use and returns the same instance afterwards. Without an
     * acceleration sensor there is no canvas: an alert is shown, then About without Back.
     */
    public AccSensorCanvas getAccSensorCanvas() {
      if (sensorCanvas == null) {
          if (SensorManager.findSensors("acceleration", null).length > 0) {
              sensorCanvas = new AccSensorCanvas(this);
          }
          if (sensorCanvas == null) {
              Alert alert = new Alert("Sensor", "Accseleration sensor not available", null, AlertType.ERROR);
              alert.setTimeout(Alert.FOREVER);
              Form fa = getFAbout();
              fa.removeCommand(cmdBackToSensor);
              switchDisplayable(alert, fa);
          }
      }
      return sensorCanvas;
  }
}
