public interface SelectionListener {
	void onSelected ( TextBox2 field );

	void onDeselected ( TextBox2 field );
}
