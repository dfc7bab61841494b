public interface SelectionListener {
	void onSelected ( TextBox2 txt );

	void onDeselected ( TextBox2 txt );
}
