/*
 * Login form for a phone number and a numeric password. buildContent lays out, in order, the
 * country picker, the number view, the password panel, an auto-login checkbox, a login button and
 * a help link. onUpdate passes this object to Config.attach when login is pressed and no login is
 * pending. run stores first-time credentials, validates both fields, waits on two app locks behind
 * a progress bar and starts the login action. onResult saves the prefix, phone, salted password
 * and auto-login choice on success, and shows an error otherwise.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

public class LoginScreen extends PhoneLoginScreen implements Runnable, SelectionListener, CancellableTask
{
	private final StatsRecorder stats = AppController.getInstance().connection.getStatsRecorder();
	private Form2 loginPanel;
	private Button loginButton;
	private Form2 passwordPanel;
	private TextBox2 passwordField;
	private CheckBoxComponent autoLoginBox;
	private boolean loginPending = false;
	private Button helpLink;
	private static Class registerScreenClass;

	LoginScreen()
	{
		super("Login", new Form2(new BoxLayout(2)));
	}

	@Override
	public final int getScreenId()
	{
		return 74;
	}

	@Override
	public final Item2 getFrame()
	{
		// Returns the first part that still needs input, checked in order: a country with an empty
		// code, then the number, then the password, and finally the login button panel.
		if (selectedCountry.getSelected().code.equals(""))
		{
			return countryPicker;
		}
		if (StringUtils.isEmpty(numberField.getText()))
		{
			return contentPanel;
		}
		if (StringUtils.isEmpty(passwordField.getText()))
		{
			return passwordPanel;
		}
		return loginPanel;
	}

	@Override
	public final void buildContent()
	{
		super.buildContent();

		AppController app = AppController.getInstance();
		Preferences settings = Preferences.getInstance();

		Item2 prompt;
		(prompt = new TextLabel(app.getStringById(75))).setNormalFont(Fonts.getLabelFont());
		prompt.getStyle().setFont(FontRegistry.getFont(2));
		owner.add(prompt);

		TextBox2 phoneHeading;
		(phoneHeading = DialogBuilder.createTextBox(app.getStringById(76))).getStyle().setFont(FontRegistry.getFont(0));
		owner.add(phoneHeading);

		{
			passwordField = DialogBuilder.createEmptyTextBox();
			passwordField.setLabel(app.getStringById(77));
			passwordField.setInputLimit(Sizes.limitFor(1));
			passwordField.setMinLength(Sizes.getMinLength(1));
			passwordField.setConstraints(TextField.NUMERIC | TextField.PASSWORD | TextField.SENSITIVE);
			passwordField.setSelectionListener(this);
			// passwordPanel is built here but added only after the country row and the number
			// view, so the form reads country, number, password.
			passwordPanel = DialogBuilder.createFormItemWithWidth(app.getStringById(77), passwordField, true, valueColumnWidth);
			owner.add(DialogBuilder.createFormItemWithWidth(app.getStringById(325), countryPicker, true, valueColumnWidth));
			owner.add(buildView(false, false));
			numberField.setSelectionListener(this);
			owner.add(passwordPanel);

			// A missing auto-login setting is first stored as yes, so on a first launch the
			// checkbox starts checked.
			if (settings.get("user.", "autologon") == null)
			{
				settings.put("user.", "autologon", "yes");
			}
			autoLoginBox = new CheckBoxComponent(app.getStringById(78));
			autoLoginBox.setChecked("yes".equals(settings.get("user.", "autologon")));
			owner.add(DialogBuilder.createFormRow(autoLoginBox, false));

			loginPanel = new Form2(new FlowLayout());
			loginPanel.setFocusable(true);
			loginPanel.setStyleName("MultiLineFormButtonContainer");
			loginPanel.setNormalFont(Fonts.getButtonFont());
			loginPanel.setSelectedFont(Fonts.getButtonFont());
			loginPanel.setPressedFont(Fonts.getButtonFont());
			loginButton = DialogBuilder.createLinkItem(app.getStringById(80));
			loginButton.setFocusable(true);
			loginPanel.add(loginButton);
			loginPanel.setFocusedItem(loginButton);
			owner.add(loginPanel);

			// The login button and the help link both report to this screen's onUpdate, which
			// tells them apart by the event source.
			loginButton.addListener(this);

			Form2 helpPanel;
			(helpPanel = new Form2(new FlowLayout())).setStyleName("MultiLineFormButtonContainer");
			helpPanel.setNormalFont(Fonts.getButtonFont());
			helpPanel.setSelectedFont(Fonts.getButtonFont());
			helpPanel.setPressedFont(Fonts.getButtonFont());

			helpLink = new Button(app.getStringById(79));
			helpLink.setStyleName("Link");
			helpLink.setNormalFont(Fonts.getLinkFont(0));
			helpLink.setSelectedFont(Fonts.getLinkFont(1));
			helpLink.setPressedFont(Fonts.getLinkFont(2));
			helpLink.addListener(this);
			helpPanel.add(helpLink);
			helpPanel.setFocusedItem(helpLink);

			owner.add(helpPanel);
			owner.setScrollable(true);

			return;
		}
	}

	@Override
	protected final void onPhoneChanged(String phone)
	{
		// Any non-empty number refills the password field with the plain password stored under
		// login; clearing the number also clears the password. onResult sets that stored entry to
		// null after a successful login.
		String password = Preferences.getInstance().get("login.", "password");
		if (phone.length() > 0)
		{
			passwordField.setText(password);
		}
		else
		{
			passwordField.setText("");
		}
	}

	@Override
	public final void onUpdate(ActionEvent evt)
	{
		super.onUpdate(evt);
		if (evt.isConsumed())
		{
			return;
		}

		// The help link is checked first. A tap in the content panel while the number field lacks
		// focus shows a dialog with one command instead of logging in, and only a login button
		// event goes on.
		if (this.helpLink.equals(evt.getSource()))
		{
			new ActionTask(new HelpPage());
		}
		else
		{
			if (!numberField.isFocused() && contentPanel.contains(evt.getX(), evt.getY()))
			{
				Command2 confirm = new Command2(4, 0);
				DialogBuilder.createDialogWithCommands(AppController.getInstance().getStringById(453), new Command2[]{confirm, });
			}
			else if (evt.getSource().equals(loginButton))
			{
				// loginPending is true only while run is working, so a second press during a login
				// is ignored.
				if (loginPending) return;
				Config.attach(this);
			}
		}
	}

	@Override
	public void run()
	{
		loginPending = true;

		String prefix = getDialPrefix();
		String phone = numberField.getText();
		String password = passwordField.getText();
		String ident = prefix.concat(phone);

		Preferences prefs;
		// Credentials are written only when no phone is stored yet, so a first attempt is kept
		// even if validation or login later fails. Only non-empty values are stored, and the
		// password is saved salted with the full identity, which is the prefix followed by the
		// number.
		if ((prefs = Preferences.getInstance()).get("login.", "phone") == null)
		{
			if (!(StringUtils.isEmpty(prefix)))
			{
				prefs.put("login.", "prefix", prefix);
			}
			if (!(StringUtils.isEmpty(phone)))
			{
				prefs.put("login.", "phone", phone);
			}
			if (!(StringUtils.isEmpty(password)))
			{
				prefs.put("login.", "passSalted", Config.saltPassword(ident, password));
			}
			prefs.save("login.");
		}

		// Check type 0 is applied to the number field and type 1 to the password field, the same
		// types used for their limits and in onDeselected.
		if (Sizes.validate(0, numberField) && Sizes.validate(1, passwordField))
		{
			ProgressBar progress;
			(progress = new ProgressBar(2)).addProgress(33);
			Displayable2 dialog = null;
			if (AppController.soundsLock != null)
			{
				DialogBuilder.showDialog(dialog = DialogBuilder.newStyledDialog(AppController.getInstance().getStringById(609), new Command2[]{ModeRegistry.getExitMode()}, progress), false);
			}
			String salted = Config.saltPassword(ident, password);
			// The login action gets the full identity, the salted password and the selected
			// country code, in that order.
			String[] params = new String[]{ident, salted, selectedCountry.getSelected().code};
			// The request is sent only after both locks have been released.
			try
			{
				synchronized (AppController.smilesLock)
				{
					AppController.smilesLock.wait();
				}
			}
			catch (Exception ignored)
			{
			}
			// Exceptions thrown by either wait are swallowed, so an interrupted wait still goes on
			// to the next step.
			progress.addProgress(33);
			try
			{
				synchronized (AppController.soundsLock)
				{
					AppController.soundsLock.wait();
				}
			}
			catch (Exception ignored)
			{
			}
			progress.addProgress(33);
			if (dialog != null)
			{
				dialog.close();
			}
			ContactLists.startAction(5, params, this);
		}

		// Reset on every path out of run, including when validation fails.
		loginPending = false;
	}

	@Override
	public final boolean handleKey(int key)
	{
		// LEFT switches the startup screen to the register tab; that screen's class is loaded once
		// and kept in registerScreenClass. Every other key returns false without calling the
		// superclass.
		if (key == Canvas.LEFT)
		{
			((Proxy) AppController.getInstance().startupScreen.getCurrentScreen()).selectTab(registerScreenClass == null ? registerScreenClass = LoginScreen.loadClass("RegisterScreen") : registerScreenClass);
			return true;
		}
		return false;
	}

	@Override
	public final void showPhone(Region region, String code, String message)
	{
		countryPicker.setText(region.toString());
		selectedCountry.select(region);
		phoneField.setLabel("+".concat(code));
		numberField.setText(message);
	}

	@Override
	public final void onResult(Long taskId, Object[] data)
	{
		boolean success;
		// data[0] holds the login outcome as a Boolean.
		if ((success = ((Boolean) data[0]).booleanValue()))
		{
			String prefix = getDialPrefix();
			String phone = numberField.getText();
			String password = passwordField.getText();

			boolean autoLogin = autoLoginBox.isSelected();
			Preferences prefs;
			// wasAutoLogin is read before the new choice is written on the next line.
			boolean wasAutoLogin = "yes".equals((prefs = Preferences.getInstance()).get("user.", "autologon"));
			prefs.put("user.", "autologon", autoLogin ? "yes" : "no");

			// Each login value is rewritten only when it differs from what is already stored.
			if (!(prefix.equals(prefs.get("login.", "prefix"))))
			{
				prefs.put("login.", "prefix", prefix);
			}
			if (!(phone.equals(prefs.get("login.", "phone"))))
			{
				prefs.put("login.", "phone", phone);
			}
			String salted = Config.saltPassword(prefix.concat(phone), password);
			if (!(salted.equals(prefs.get("login.", "passSalted"))))
			{
				prefs.put("login.", "passSalted", salted);
			}
			// The plain password entry is set to null once the salted form has been kept.
			prefs.put("login.", "password", null);
			if (autoLogin != wasAutoLogin)
			{
				prefs.put("user.", "autologon", autoLogin ? "yes" : "no");
			}
			prefs.save("user.");
			FavoriteKey key = stats.getRecord(AppController.sessionInfoStat);
			// Only the result of saving the login section is checked: a failed save shows a notice
			// and logs a failure, and a successful save logs an event.
			if (!(prefs.save("login.")))
			{
				DialogBuilder.showInfo(AppController.getInstance().getStringById(463));
				stats.logFailure(key, "Welcome".concat(".").concat("login-to-rms"));
			}
			else
			{
				stats.logEvent(key, "Welcome".concat(".").concat("login-to-rms"));
			}
		}
		else
		{
			DialogBuilder.showInfo(AppController.getInstance().getStringById(87));
		}
	}

	@Override
	public final void onCancel()
	{
	}

	@Override
	public final void onTimeout(long taskId)
	{
		DialogBuilder.showNotice();
	}

	@Override
	public final void onSelected(TextBox2 item)
	{
	}

	@Override
	public final void onDeselected(TextBox2 item)
	{
		// field becomes 1 only for the password field, so only that field is checked when it loses
		// focus; the number field and any other item leave it at 0.
		int field = 0;
		if (item == passwordField)
		{
			field = 1;
		}
		if (item == numberField)
		{
			field = 0;
		}
		if (field != 0)
		{
			Sizes.checkField(item);
		}
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, which is unchecked, so handleKey needs no
	 * try block.
	 */
	private static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
