package app.dict.core.data.output;

import java.util.ArrayList;

/**
 * The lines a lexicon writes when it outputs its header, body and footer.
 */
public class OutputBuffer extends ArrayList<String> {
}
