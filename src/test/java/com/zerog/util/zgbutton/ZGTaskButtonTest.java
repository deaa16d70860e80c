package com.zerog.util.zgbutton;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import unnamed.ButtonImageSet;
import unnamed.ZGButtonGroup;

/**
 * A selected image button keeps its white label in every state: opaque at rest and under the
 * pointer, and transparent (the default) while pressed.
 */
public class ZGTaskButtonTest {

    private static int whiteInside(ZGTaskButton button) {
        BufferedImage image = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        button.paint(g);
        g.dispose();
        int white = 0;
        // Inside the 3-pixel margin that an opaque button fills with its background.
        for (int x = 4; x < 95; x++) {
            for (int y = 4; y < 25; y++) {
                if (image.getRGB(x, y) == Color.white.getRGB()) {
                    white++;
                }
            }
        }
        return white;
    }

    private static void mouse(ZGTaskButton button, int id) {
        button.processMouseEvent(new MouseEvent(button, id, 0L, 0, 50, 15, 1, false));
    }

    @Test
    public void selectedButtonShowsItsLabelAtRestHoveredAndPressed() {
        ZGTaskButton button = new ZGTaskButton("Install", new ButtonImageSet(1), new ZGButtonGroup());
        // As in a container with a font.
        button.setFont(new Font("Dialog", Font.PLAIN, 12));
        button.setSize(button.getPreferredSize());
        button.setSelected(true);
        button.transparent = false;
        assertTrue("at rest", whiteInside(button) > 0);
        mouse(button, MouseEvent.MOUSE_ENTERED);
        assertTrue("hovered", whiteInside(button) > 0);
        button.transparent = true;
        mouse(button, MouseEvent.MOUSE_PRESSED);
        assertTrue("pressed", whiteInside(button) > 0);
    }
}
