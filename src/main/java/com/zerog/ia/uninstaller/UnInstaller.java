/*
 * Runs a graphical uninstaller. The constructor stores the UninstallManager, loads it from the
 * install log, then builds the window, parses the installer info and loads the category names.
 * Window parts and the manager are kept in static fields, so other code reaches them through the
 * static getters. runUninstall works through the categories on a background thread and then shows
 * the final panel. A LogException or UninstallFailedException from the manager shows an alert and
 * exits the JVM.
 */
package com.zerog.ia.uninstaller;

import java.awt.Component;
import java.awt.Font;
import java.util.Locale;
import java.util.Vector;

import unnamed.AlertDialog;
import unnamed.CardsPanel;
import unnamed.Messages;
import unnamed.NavigationPanel;
import unnamed.ProgressPanel;
import unnamed.UninstallFailedException;
import unnamed.LogException;
import unnamed.UninstallManager;
import unnamed.UninstallerFrame;

public class UnInstaller {

   
   public static final Font plainFont = new Font("Dialog", Font.PLAIN, 12);
   public static final Font boldFont = new Font("Dialog", Font.BOLD, 12);

   public static UninstallerFrame           frame;
   public static CardsPanel            controller;
   public static ProgressPanel           progress;

   public static UninstallManager installation;

   public static Vector items;
   
   /**
    * initInstallation must run before setUpWindow, which reads the locale and installer info from
    * the manager.
    */
   public UnInstaller(UninstallManager manager) {
      installation = manager;
      initInstallation();
      setUpWindow();
   }

   public static UninstallManager getInstallation() {
      return installation;
   }
   public static Vector getItems() {
      return items;
   }
   public static CardsPanel getController() {
      return controller;
   }

   /**
    * Goes through showError, which ends the process, so this call never returns normally.
    */
   public static void handleException(Exception e) {
      showError(e);
   }
   public static UninstallerFrame getFrame() {
      return frame;
   }

   private void setLocale(Locale l){
      Messages.setLocale(l);
   }


   /**
    * Exits with status 0 in every case, including when called from showError.
    */
   private static void shutdown() {
      if (frame != null)
         frame.dispose();
      System.exit(0);
   }

   public static UninstallManager getInstallationInfo(){
      return installation;
   }

   /**
    * Copies the manager's messages Vector into an array of the same size; an empty Vector gives an
    * empty array.
    */
   public static String[] getItemNames(){
      Vector messages = installation.getMessages();
      String[] itemNames = new String[messages.size()];
      messages.copyInto(itemNames);
      return itemNames;
   }
   private void prepareItems(){
      try {
         installation.parseInstallerInfo2();
      } catch (LogException logException) {
         showError(logException);
      } catch (UninstallFailedException failedException) {
         showError(failedException);
      }
   }
   private void initInstallation(){
      try {
         installation.initializeFromInstallLog();
      } catch (LogException logException) {
         showError(logException);
      } catch (UninstallFailedException failedException) {
         showError(failedException);
      }
   }
   /**
    * All the work happens in the constructor; the new instance is not kept.
    */
   public static void main(String args[]) {
      UninstallManager game = UninstallManager.getInstance();
      new UnInstaller(game);
   }
   /**
    * progress is assigned only in setUpWindow, so these setters need a constructed UnInstaller
    * first.
    */
   public static void setProgressText(String s){
      progress.setStatus(s);
   }
   public static void setProgressValue(int progressNumber){
      progress.setProgress(progressNumber);
   }
   /**
    * The locale is set before the frame is built, so the window's texts can use it. The uninstall
    * button stays disabled while prepareItems runs and is enabled only once items is filled, so
    * runUninstall cannot start with no items.
    */
   private void setUpWindow(){

      setLocale( installation.getLocale());
      frame = new UninstallerFrame();
      
      controller = frame.getContentPanel().getCardsPanel();
      progress = controller.getProgressPanel();
      controller.getIntroPanel().setInfoText(getInstallationInfo().getInstallerInfo());
      
      Component pushedButton = frame.getContentPanel().getNavigationPanel().getUninstallButton();
      pushedButton.setEnabled( false);
      frame.setFont(plainFont);
      frame.setVisible(true);
      frame.toFront();

      prepareItems();
   
      // The size of items sets how many categories runUninstall processes.
      items = getInstallationInfo().getCategoryNames();
      UnInstaller.getController().getProgressPanel().setMessages(items);
      pushedButton.setEnabled( true);
      pushedButton.requestFocus();
   }
   private static void showError(Exception e) {
      // After the alert is made visible, shutdown calls System.exit, so showError never returns to
      // its caller.
      AlertDialog alert = new AlertDialog( frame, Messages.getString("UnInstaller.exceptionStr"), new String[] {"OK"});

      e.printStackTrace();
      alert.setTitle("");
      alert.setVisible(true);
      shutdown();
   }
   /**
    * The thread waits 1000 ms before starting and 800 ms after each category. Loop index i is
    * passed to uninstallCategory as the category's position in items. Before each category,
    * progress is reset to 0, the text is cleared and the panel advances one step.
    */
   public static void runUninstall(){
       new Thread() {
         public void run() {
            try {
               Thread.sleep( 1000);
            } catch (Exception e) {
            }

            try {
               getInstallation().prepareForUninstall();
               for (int i = 0; i < getItems().size(); i++) {
                  setProgressValue( 0);
                  setProgressText( "");
                  getController().getProgressPanel().advanceStep();
                  getInstallation().uninstallCategory( i);
                  try {
                     Thread.sleep( 800);
                  } catch (Exception e) {
                  }
               }
            } catch (UninstallFailedException failedException) {
               UnInstaller.handleException(failedException);
            } catch (LogException logException) {
               UnInstaller.handleException(logException);
            }

            // The two caught exceptions end the process through handleException, so this code runs
            // only after the loop finishes.
            getController().getActionButton().setLabel(NavigationPanel.exitLabel);
            getController().getActionButton().setEnabled(true);
            // The final panel lists the manager's messages as they stand after all categories are
            // processed.
            getController().getFinalPanel().setFiles(getItemNames());
            
            getController().showPanel( getController().getFinalPanel());

             // Set the focus on the final panel
            getFrame().getContentPanel().getNavigationPanel().getUninstallButton().requestFocus();
         }
      }.start();
   }


}
