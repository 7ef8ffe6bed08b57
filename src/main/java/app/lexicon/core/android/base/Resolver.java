package app.lexicon.core.android.base;

import app.core.AppConfig;

/**
 * The application's resolver object, which the application creates with the lexicon model it has
 * at that time. No member of the app resolves through it.
 */
public class Resolver
{
    /**
     * Constructs this object
     * @param model The lexicon model of the application (null before a lexicon loads)
     */
    public Resolver(AppConfig model)
    {
    }
}
