/*
 * Keeps named paragraphs in insertion order. addParagraph appends a new one, and findParagraph
 * returns the first one whose name equals the name asked for.
 */
package app.settings.model;

import java.util.ArrayList;

public class ParagraphList extends ArrayList<Paragraph> {

    public Paragraph addParagraph (String name) {
        Paragraph p = new Paragraph(name);
        add(p);
        return p;
    }

    public Paragraph findParagraph (String name) {
        for (Paragraph p : this)
            if (p.getName().equals(name))
                return p;
        return null;
    }

}
