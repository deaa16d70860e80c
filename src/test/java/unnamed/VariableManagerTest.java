package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The $NAME$ rules that install paths, launcher properties and commands are expanded by. */
public class VariableManagerTest {

    @Test
    public void expandsKnownNamesAndLeavesEverythingElseAsWritten() {
        VariableManager variables = new VariableManager();
        variables.putObjectVariable("APP_DIR", "/opt/app");
        // LIB's value holds a reference of its own, expanded in turn.
        variables.putObjectVariable("LIB", "$APP_DIR$/lib");
        // A value is expanded in turn; system properties are variables too.
        assertEquals("/opt/app/lib/a.jar:" + System.getProperty("java.home"), variables.expand("$LIB$/a.jar:$java.home$"));
        // Unknown names, names cut short by another character, unclosed and empty references.
        assertEquals("$NOT_SET$ costs $5 each, 100$$ or ab$cd", variables.expand("$NOT_SET$ costs $5 each, 100$$ or ab$cd"));
    }
}
