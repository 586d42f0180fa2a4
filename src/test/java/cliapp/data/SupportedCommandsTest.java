/*
 * Builds SupportedCommands from a commands element and an app mode and checks which names
 * getAllCommandNames offers, and that an unrecognised type attribute gives COMMANDS_TYPE_UNKNOWN.
 */
package cliapp.data;

import static org.junit.Assert.assertEquals;

import java.util.List;

import nanoxml.XMLElement;

import org.junit.Test;

/**
 * Which commands the list offers: disabled ones never, SNMP, N+1 and httpd ones not in app mode "1".
 */
public class SupportedCommandsTest {

    /**
     * Five commands, one marked disabled; snmp_start, nplus1_revert and restart_httpd are the ones
     * app mode "1" removes.
     */
    private static final String COMMANDS = "<commands type=\"CHOICE\">"
            + "<command name=\"show\"/><command name=\"reboot\" disabled=\"yes\"/>"
            + "<command name=\"snmp_start\"/><command name=\"nplus1_revert\"/><command name=\"restart_httpd\"/>"
            + "</commands>";

    private static SupportedCommands commands(String appMode) throws Exception {
        XMLElement xml = new XMLElement();
        xml.parseString(COMMANDS);
        return new SupportedCommands(xml, appMode);
    }

    @Test
    public void disabledCommandsAreNotListed() throws Exception {
        // A null mode and mode "0" both keep every command that is not disabled, in the order
        // given.
        assertEquals(List.of("show", "snmp_start", "nplus1_revert", "restart_httpd"),
                commands(null).getAllCommandNames());
        assertEquals(List.of("show", "snmp_start", "nplus1_revert", "restart_httpd"),
                commands("0").getAllCommandNames());
    }

    @Test
    public void appModeOneLeavesOutSnmpNPlusOneAndHttpd() throws Exception {
        // In mode "1", only show remains.
        assertEquals(List.of("show"), commands("1").getAllCommandNames());
    }

    @Test
    public void anyOtherTypeIsUnknown() throws Exception {
        XMLElement xml = new XMLElement();
        xml.parseString("<commands type=\"shell\"/>");
        // mType is read directly; type "shell" maps to the unknown constant.
        assertEquals(SupportedCommands.COMMANDS_TYPE_UNKNOWN, new SupportedCommands(xml, null).mType);
    }
}
