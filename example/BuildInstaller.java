import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.ZipLayer;

import java.beans.Beans;
import java.io.File;
import java.util.Vector;

/**
 * The designer's part for the example project: loads InstallScript at design time and packs the
 * installer archive through the pieces' own zipTo(ZipLayer), then adds, for each locale to
 * build, the project's strings (locales/custom_&lt;locale&gt;) and the installer's own strings
 * (i18nresources/custom_&lt;locale&gt;: the example's file, or the runtime's English one).
 * Runs in the example folder; the argument is the output folder (default "build").
 */
public class BuildInstaller
{
    public static void main(String[] args) throws Exception
    {
        String out = (args.length > 0) ? args[0] : "build";
        // Design time is switched on before loadScript(), so the pieces see it while they are
        // built and zipped.
        Beans.setDesignTime(true);
        Installer installer = InstallScript.loadScript();
        ZipLayer layer = new ZipLayer(out + File.separator + "installer.zip");
        installer.zipTo(layer);
        Vector locales = installer.getLocalesToBuild();
        for (int i = 0; i < locales.size(); i++) {
            String name = "custom_" + locales.elementAt(i);
            // Each locale to build needs its own locales/custom_<locale> file here, because this
            // entry has no fallback.
            layer.addEntry(new File("locales", name).getAbsolutePath(), 8, "locales/" + name);
            File strings = new File("i18nresources", name);
            // The English fallback is stored under the locale's own name, so a missing custom_de
            // is packed as custom_de.
            layer.addEntry(strings.exists() ? strings.getAbsolutePath() : "i18nresources/custom_en", 8, "i18nresources/" + name);
        }
        layer.close();
        System.exit(0);
    }
}
