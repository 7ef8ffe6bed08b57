package app.lexicon.core.android.base;

import app.core.AppConfig;

/**
 * A resolver for relative and absolute URIs, which maps directly to the DB identifiers of the
 * lexicon model it is built from.
 */
public class Resolver
{
    private final AppConfig model;


    /**
     * Constructs this object
     * @param model The lexicon model whose identifiers are resolved (null before a lexicon loads)
     */
    public Resolver(AppConfig model)
    {
        this.model = model;
    }
}
