/*
 * Swing view factory that renders every document element with an AsmView.
 */
package com.pelnevan.arquisim.codigo.editor;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class AsmViewFactory implements ViewFactory {

    public View create(Element element) {
        return new AsmView(element);
    }

}
