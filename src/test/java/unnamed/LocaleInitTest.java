package unnamed;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/** The installer's and uninstaller's strings, from i18nresources/custom_<locale>. */
public class LocaleInitTest {

    @After
    public void backToEnglish() {
        // Puts the locale back so that later tests see English.
        Messages.setLocale(Locale.ENGLISH);
    }

    @Test
    public void aLocaleWithoutItsOwnFileGetsTheEnglishStrings() {
        // As Main does with the locale the user chose.
        LocaleInit.setLocale(Locale.GERMANY);
        // Germany has no strings file of its own, so the English value comes back.
        assertEquals("Next", LocaleInit.getString("StepMaster.nextStr"));
        // As the uninstaller does with the locale from install.log.
        Messages.setLocale(new Locale("fr"));
        assertEquals("Done", Messages.getString("UnInstallerNavigator.exitStr"));
        // An unknown key gives null, not an exception.
        assertNull(Messages.getString("No.such.key"));
    }
}
