package com.zerog.ia.installer;

/**
 * A piece that can be installed: install() runs its rules and does its work (Action, Installer).
 */
public interface Installable
{
    /**
     * Installer.install() catches any exception thrown here, prints it and goes on with the next
     * piece.
     */
    public void install() throws Exception;
}
