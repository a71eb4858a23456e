package unnamed;

/** One entry of the editor's undo history: the project as it was after a named edit. */
public class EditorStep {
    private final String name;
    private final VideoProject project;

    public EditorStep(String name, VideoProject project) {
        this.name = name;
        this.project = project;
    }

    public String getName() {
        return name;
    }

    public VideoProject getProject() {
        return project;
    }
}
