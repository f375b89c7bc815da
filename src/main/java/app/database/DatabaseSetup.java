package app.database;

/**
 * The SQL of one part of the app's database: the statements that create its tables and rows on
 * first run, and those that drop them.
 */
public class DatabaseSetup {

    /**
     * Both arrays stay null until whoever builds this setup assigns them.
     */
    public String[] createStatements;

    public String[] dropStatements;
}
