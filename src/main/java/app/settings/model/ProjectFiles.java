package app.settings.model;

/**
 * The files that belong to the project.
 */
public class ProjectFiles {

}
