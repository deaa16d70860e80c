package unnamed;

/**
 * Text field for a path typed by the user. It is a CommitTextField, so a path typed without
 * pressing return still reaches the action listeners when the field loses focus.
 */
public class PathField extends CommitTextField {

	public PathField() {
		super();
	}

	/**
	 * Both constructors only pass their arguments to CommitTextField.
	 */
	public PathField(int columns) {
		super(columns);
	}
}
