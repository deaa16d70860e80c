package unnamed;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

/**
 * The LocaleChooserDialog shows a dialog for selecting the desired locale.
 */
public class LocaleChooserDialog extends IconDialog implements ActionListener
{
    /**
     * controlPanel, localeChoice and okButton are assigned by layoutComponents while the
     * superclass constructor runs, before this class's field initializers. Giving them an
     * initializer would overwrite those values.
     */
    public GridPanel controlPanel;
    public Choice localeChoice;
    public Locale selectedLocale;
    public Locale defaultLocale;
    public Language[] locales;
    public Locale[] filter;
    public boolean confirmed = false;
    public Button okButton;

    public LocaleChooserDialog(Image icon, Locale[] filter)
    {
        // The helper frame is requested only on Windows.
        super(icon, true, Config.isWindows);

        this.filter = filter;
        // defaultLocale must be set before checkEncoding and loadLocales, which both read it.
        this.defaultLocale = getLocale();

        // Make sure that the charsets necessary to display all of the
        // possible locales are loaded.
        if (checkEncoding()) {
            // The choice exists by now because layoutComponents ran inside the superclass
            // constructor.
            populateChoice();
            // With exactly one locale, the selection is confirmed without user input.
            autoSelectIfSingle();
        }

        pack();
    }

    /**
     * Reacts when the OK button is pressed.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Put the info panel back in place
        this.replaceContent(super.infoPanel);

        // Propagate the selection up
        updateSelection();

        // Exit
        confirmed = true;
    }

    /**
     * Loads the list of locales and populates the choice of locales with
     * them.
     */
    private void populateChoice()
    {
        loadLocales();
        sortLocales();

        for (int i = 0; i < locales.length; i++) {
            String name = locales[i].getName();
            localeChoice.addItem(name);
        }

        // Select the entry of the default locale
        selectDefault();
    }

    /**
     * Returns false after confirming immediately when the code page is not 1252 and the SJIS
     * converter classes are absent. With locales null, updateSelection then picks English.
     */
    private boolean checkEncoding()
    {
        // If we're not running in the ANSI code page, the SJIS converters
        // must be available.
        int cp = LanguageRegistry.findLanguage(defaultLocale).getCodePage();
        if (cp != 1252) {
            try {
                Class.forName("sun.io.ByteToCharSJIS");
                Class.forName("sun.io.CharToByteSJIS");
            }
            catch (ClassNotFoundException ex) {
                // No locale but the default one can be displayed, so just
                // continue with the default locale.
                locales = null;
                actionPerformed(new ActionEvent(okButton, ActionEvent.ACTION_PERFORMED, okButton.getLabel()));

                return false;
            }
        }

        return true;
    }

    /**
     * Confirms the selection right away if only one locale is available.
     */
    private void autoSelectIfSingle()
    {
        if (locales.length == 1) {
            actionPerformed(new ActionEvent(okButton,
                ActionEvent.ACTION_PERFORMED,
                okButton.getLabel()));
        }
    }

    private void loadLocales()
    {
        // Parsed as a single integer code page. A non-numeric value, including one with commas,
        // falls back to all languages. An absent or blank value uses the default locale's code
        // page.
        String codePageCSV = System.getProperty("lax.locales");
        Language[] allLangs;

        if (codePageCSV != null && !codePageCSV.trim().equals("")) {
            int cp;
            try {
                cp = Integer.parseInt(codePageCSV);
                allLangs = LanguageRegistry.getLanguagesByCodePage(cp, true);
            }
            catch (NumberFormatException e) {
                allLangs = LanguageRegistry.getLanguages();
            }
        }
        else {
            int cp = LanguageRegistry.findLanguage(defaultLocale).getCodePage();
            allLangs = LanguageRegistry.getLanguagesByCodePage(cp, true);
        }

        this.filterLocales(allLangs);
    }

    /**
     * Keeps only the languages whose locale is in the filter array.
     */
    private void filterLocales(Language[] rawLocales)
    {
        // Keeps the rawLocales order. A language is added once per matching filter entry, so
        // duplicate filter entries produce duplicate choices.
        Vector foundLocales = new Vector();
        for (int i = 0; i < rawLocales.length; i++) {
            for (int j = 0; j < this.filter.length; j++) {
                if (rawLocales[i].getLocale().equals(this.filter[j])) {
                    foundLocales.addElement(rawLocales[i]);
                }
            }
        }

        locales = new Language[foundLocales.size()];
        foundLocales.copyInto(locales);
    }

    private void updateSelection()
    {
        if (locales == null || locales.length == 0) {
            selectedLocale = Locale.ENGLISH;
        }
        else {
            // The choice index maps straight into locales because populateChoice adds items in the
            // sorted array's order.
            selectedLocale = locales[localeChoice.getSelectedIndex()].getLocale();
        }
    }

    /**
     * Returns the locale selected by the user, or null if none has been
     * selected yet.
     */
    public Locale getSelectedLocale()
    {
        return selectedLocale;
    }

    /**
     * Returns whether or not the user has confirmed the choice of a locale.
     * If the user has not yet confirmed a choice, then this should be
     * assumed to be false.
     *
     * @return boolean
     */
    public boolean isConfirmed()
    {
        return confirmed;
    }

    /**
     * Runs from the IconDialog constructor, before filter and defaultLocale are assigned, so it
     * must not read them.
     */
    public void layoutComponents()
    {
        super.layoutComponents();

        // Construct our control panel, which we'll eventually stick inside the
        // content panel.
        controlPanel = new GridPanel();

        // Choice
        localeChoice = new Choice();

        // ok button
        okButton = new Button("OK");
        okButton.addActionListener(this);

        // construct the control panel, which contains the locale choice and the
        // <ok> button.
        //
        //                [ choice .... ] [ OK ]
        //
        int space = 3;
        Insets colInsets = null, rowStart = null;

        // Choice
        colInsets = new Insets(0, space, 0, 0);
        controlPanel.addComponent(localeChoice,
            1, 0, 1, 1,
            GridBagConstraints.NONE,
            colInsets,
            GridBagConstraints.CENTER,
            0.0d, 0.0d);

        // <ok> button
        colInsets = new Insets(0, 4 * space, 0, 0);
        controlPanel.addComponent(okButton,
            2, 0, 1, 1,
            GridBagConstraints.NONE,
            colInsets,
            GridBagConstraints.CENTER,
            0.0d, 0.0d);

        // Put the control panel into the content panel.
        replaceContent(controlPanel);
    }

    /**
     * Selects the entry of the default locale.
     */
    private void selectDefault()
    {
        // Matches by display name, the same text populateChoice adds.
        String defaultId = LanguageRegistry.findLanguage(defaultLocale).getName();

        localeChoice.select(defaultId);
    }

    private void sortLocales()
    {
        // The upper bound passed is the last index, not the length.
        Config.sortByString(locales, 0, locales.length - 1, new StringConverter()
        {
            // Sorts by the language's name.
            public String convert(Object o)
            {
                return ((Language) o).getName();
            }
        });
    }

    /**
     * This method allows someone to replace the "Info" panel with something
     * else.
     *
     * @param c  the new component to use instead
     */
    private void replaceContent(Component c)
    {
        // Remove the old
        int space = 3;
        Insets colInsets = null, rowStart = null;
        // Detaches whatever extraPanel held before, either the info panel or the control panel.
        extraPanel.removeAll();

        // Add the new...
        extraPanel.addComponent(c,
            0, 0, 1, 1,
            GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0),
            GridBagConstraints.CENTER,
            0.0d, 0.0d);

        // ... and re-add the holder to the content panel.
        contentPanel.remove(extraPanel);
        // Row 1 takes all vertical weight, so extra height goes below the icon.
        contentPanel.addComponent(extraPanel,
            0, 1, 1, 1,
            GridBagConstraints.NONE,
            new Insets(0, 2 * space, 2 * space, 2 * space),
            GridBagConstraints.CENTER,
            0.0d, 1.0d);

        contentPanel.doLayout();
    }
}
