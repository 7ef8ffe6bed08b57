/*
 * Parser whose createHandler builds a fresh LiftEntryHandler and passes it this factory's project
 * and link flag; setProject must be called before parsing so the handler gets a project.
 */
package lift.element;

import app.dict.model.IndexBuilder;
import app.xml.XmlParser;
import app.xml.XmlTextHandler;

public class LiftHandlerFactory extends XmlParser
{
    private IndexBuilder project;
    private boolean linkEnabled = false;
    
    @Override
    protected XmlTextHandler createHandler()
        {
        final LiftEntryHandler handler = new LiftEntryHandler();
        handler.setProject(this.project);
        handler.setLinkEnabled(this.linkEnabled);
        return handler;
        }
    
    /**
     * @param project the project to set
     */
    public void setProject(IndexBuilder project)
        {
        this.project = project;
        return;
        }
}
