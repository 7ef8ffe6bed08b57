/*
 * Provides a BaseView built from a drawer activity and an index builder, with its item limit taken
 * from ViewConstants.itemLimit.
 */
package app.ui.view;

import app.dict.model.IndexBuilder;
import app.lexicon.ui.ViewConstants;
import app.shell.drawer.BaseDrawerActivity;
import app.shell.view.BaseView;

public class ContentView extends BaseView {

    public ContentView(BaseDrawerActivity drawerActivity, IndexBuilder indexBuilder) {
        super(drawerActivity, indexBuilder);
    }

    @Override
    protected int getItemLimit() {
        return ViewConstants.itemLimit;
    }
}
