/*
 * Builds a search form in one of two modes and turns it into an 11-slot parameter array for
 * FamiliarSearchScreen. The constructor fixes the mode and the initial values. buildContent
 * creates the fields that onCommand later reads, so it has to run before any command is handled.
 * Mode 1 offers online, gender, age range, region, city and district; mode 2 offers name,
 * nickname, surname and keywords. On OK the filled fields are validated and the search restarts.
 * In mode 1 the choices are also stored in Preferences so that toParams can rebuild them from a
 * filter whose values "last", "mine", "opposite" and "none" pick the source of each slot. Static
 * helpers build filters, pack parameters into an Envelope and test for emptiness.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.TextField;

public final class SearchParamsForm
	extends BaseItem
	implements ItemSelectListener, ActionSource, ActionSource2
{
	
	/** Границы для возрастного диапазона. */
	private static final int[] AGE_BOUNDS = new int[] {14, 18, 23, 30, 40, 50, 60};
	
	/** Флажок "Поиск в сети".*/
	private CheckBoxComponent onlineCheck;
	
	/** Переключатель "Пол". */
	private ListMenu genderChoice;
	
	/** Переключатель "Возраст". */
	private ListMenu ageChoice;
	
	/** Переключатель "Регион". */
	private ListMenu locationChoice;
	
	/** Поле ввода для имени нужного города. */
	private TextBox2 cityField;
	
	/** Поле ввода для имени нужного  района*/
	private TextBox2 districtField;
	
	/**
	 * Режим ввода: 1 - поиск по полу, возрасту, региону и городу;
	 * 2 - поиск по имени, псевдониму, фамилии и ключевым словам.
	 */
	private final int mode;
	
	/** Поле ввода имени. */
	private TextBox2 nameField;
	
	/** Поле ввода псевдонима для расширенного поиска. */
	private TextBox2 nickField;
	
	/** Поле ввода фамилии для расширенного поиска. */
	private TextBox2 surnameField;
	
	/** Поле ввода ключевых слов для расширенного поиска. */
	private TextBox2 keywordField;
	
	/** Панель, содержащая всю форму. */
	private Form2 contentPanel;
	
	/**
	 * Created in mode 1 with the starting region; onCommand takes the chosen region code from its
	 * current directory.
	 */
	private FileChooser locationPicker;
	
	/**
	 * Assigned by getCommands; onCommand tells OK from cancel by reference equality with these
	 * fields.
	 */
	private Command2 okCommand;
	
	private Command2 cancelCommand;
	
	/**
	 * Receives the assembled parameters through restart when OK passes validation.
	 */
	private final FamiliarSearchScreen searchScreen;
	
	/**
	 * Начальные значения параметров поиска (11 элементов): 0 - ключевые слова,
	 * 1 - имя, 2 - псевдоним, 3 - фамилия, 4 - пол, 5 - город, 6 - район,
	 * 7 - регион, 8 - "в сети", 9 - нижняя граница возраста, 10 - верхняя.
	 */
	private final Object[] initialValues;
	
	/** Фрейм, в который заходим сразу после активации формы. */
	private Item2 firstFocus;
	
	/**
	 * extended selects mode 2 and anything else mode 1; the mode cannot change afterwards.
	 */
	public SearchParamsForm( Object[] initialValues, FamiliarSearchScreen searchScreen, boolean extended )
	{
		super( "SearchParams", new Form2( new BorderLayout() ), false );
		
		this.searchScreen = searchScreen;
		
		if ( extended ) {
			this.mode = 2;
		} else {
			this.mode = 1;
		}
		
		// A null or wrong-length array is replaced by 11 nulls, so indexing 0 to 10 never fails
		// and isEmptyParams on it returns true.
		if ( initialValues == null || initialValues.length != 11 ) {
			this.initialValues = new Object[11];
		} else {
			this.initialValues = initialValues;
		}
	}
	
	/**
	 * Создаёт поля формы в зависимости от режима и размещает их на панели.
	 */
	public void buildContent()
	{
		AppController app = AppController.getInstance();
		
		// Заголовочная панель.
		TextLabel header = DialogBuilder.createTitledPage(-1, null);
		// owner is the Form2 passed to the superclass, laid out with BorderLayout.
		owner.add("North", header);
		
		// Центральная панель.
		this.contentPanel = new Form2(new BoxLayout(2));
		this.contentPanel.setScrollable(true);
		owner.add("Center", contentPanel);
		
		// Статическая строка подсказки
		TextBox2 hint = DialogBuilder.createTextBox(null);
		// The name cell is built in both modes: mode 2 always shows it first, while mode 1 adds it
		// only when search.nick-field-enabled is true.
		Form2 nameCell;
		
		// поле ввода имени
		this.nameField = DialogBuilder.createEmptyTextBox();
		this.nameField.setLabel(AppController.getInstance().getStringById(38));
		this.nameField.setInputLimit(Sizes.limitFor(2));
		this.nameField.setText((String) this.initialValues[1]);
		// ячейка поля ввода имени
		nameCell = DialogBuilder.createFormItem(app.getStringById(38), this.nameField, false);
		
		// Постоянные поля для отображения.
		int infoId = -1;
		// Both ids are set in each case of the switch, and the constructor allows only modes 1 and
		// 2.
		int titleId = -1;
		switch (this.mode) {
			case 1:
				titleId = 335;
				infoId = 336;
				
				// Формируем чекбокс опции "В сети".
				this.onlineCheck = new CheckBoxComponent(AppController.getInstance().getStringById(332));
				// With no stored value, the online box starts checked.
				if ( this.initialValues[8] != null ) {
					boolean onlineValue = (( Boolean ) this.initialValues[8]).booleanValue();
					onlineCheck.setChecked(onlineValue);
				} else {
					this.onlineCheck.setChecked(true);
				}
				
				String anyValue = AppController.getInstance().getStringById(331);
				
				// Формируем элемент выбора пола
				Vector items = new Vector();
				items.insertElementAt(anyValue, 0);
				items.insertElementAt(AppController.getInstance().getStringById(41), 1);
				items.insertElementAt(AppController.getInstance().getStringById(42), 2);
				this.genderChoice = new ListMenu(AppController.getInstance().getStringById(34), AppController.getInstance().getStringById(32), items);
				if ( this.initialValues[4] != null ) {
					// Stored true selects index 1 and false index 2; null keeps the menu's own
					// default. onCommand maps the index back the same way.
					int option = (( Boolean ) this.initialValues[4]).booleanValue() ? 1 : 2;
					this.genderChoice.setSelectedIndex(option);
				}
				
				// Формируем элемент выбора границ возрастного диапазона.
				int bottom = -1;
				int top = -1;
				// Both bounds must be present; a failed cast is printed and leaves -1, which
				// matches no range.
				if ( this.initialValues[9] != null
						&& this.initialValues[10] != null ) {
					try {
						bottom = ( int ) ( ( Long ) this.initialValues[9] ).longValue();
						top = ( int ) ( ( Long ) this.initialValues[10] ).longValue();
					}
					catch ( Exception e ) {
						e.printStackTrace();
					}
				}				
				// Генерим список возможных границ возрастного диапазона.
				int age = 0;
				items = new Vector();
				items.addElement( anyValue );
				for ( int i = 0; i < AGE_BOUNDS.length - 1; ++i ) {
					StringBuffer builder = new StringBuffer();
					int from = AGE_BOUNDS[i];
					int to = AGE_BOUNDS[i + 1] - 1;
					builder.append( from );
					builder.append( "-" );
					builder.append( to );
					items.addElement( builder.toString() );

					// Selects the last range that contains both bounds: bottom 23 and top 29 match
					// i = 2 and give index 3 ("23-29"); bottom 18 and top 29 fit no single range,
					// so the menu stays on 0 ("any").
					if ( from <= bottom && to >= top ) {
						age = i + 1;
					}
				}
				items.addElement( String.valueOf( AGE_BOUNDS[AGE_BOUNDS.length - 1] ) + "..." );
				
				// A bottom of 60 or more selects index 7 ("60...") whatever the top is.
				if ( AGE_BOUNDS[AGE_BOUNDS.length - 1] <= bottom ) {
					age = AGE_BOUNDS.length;
				}
				
				this.ageChoice = new ListMenu( AppController.getInstance().getStringById( 330 ), AppController.getInstance().getStringById( 32 ), items );
				this.ageChoice.setSelectedIndex( age );
				
				// формируем элемент выбора региона
				this.locationChoice = new ListMenu(this);
				String regionName = ( String ) this.initialValues[7];
				Region region;
				// A missing or unknown region name falls back to the home region.
				if ( regionName != null && RegionCache.getInstance().getRegion(regionName) != null ) {
					region = RegionCache.getInstance().getRegion(regionName);
				} else {
					region = RegionCache.getInstance().getHomeRegion();
				}
				this.locationPicker = new FileChooser(2, region, this);          
					
				this.locationChoice.setText(region.toString());
				
				// формируем элемент ввода поля для поиска по названию города
				this.cityField = DialogBuilder.createEmptyTextBox();
				this.cityField.setLabel(AppController.getInstance().getStringById(35));
				this.cityField.setInputLimit(Sizes.limitFor(3));
				this.cityField.setText((String) this.initialValues[5]);
				// формируем элемент ввода поля для поиска по названию района
				this.districtField = DialogBuilder.createEmptyTextBox();
				this.districtField.setLabel(AppController.getInstance().getStringById(337));
				this.districtField.setInputLimit(Sizes.limitFor(4));
				this.districtField.setRows(3);
				this.districtField.setText((String) this.initialValues[6]);
				
				// Присоединяем ячейки к панели.
				Form2 cell;
				cell = DialogBuilder.createFormRow(this.onlineCheck, true);
				this.contentPanel.add(cell);
				cell = DialogBuilder.createFormItem(app.getStringById(34), this.genderChoice, false);
				this.contentPanel.add(cell);
				cell = DialogBuilder.createFormItem(app.getStringById(330), this.ageChoice, true);
				this.contentPanel.add(cell);
				cell = DialogBuilder.createFormItem(app.getStringById(37), this.locationChoice, false);
				this.contentPanel.add(cell);
				// Добавляем поле для поиска по названию города
				cell = DialogBuilder.createFormItem(app.getStringById(35), this.cityField , true);
				this.contentPanel.add(cell);
				// Only mode 1 puts the hint box on the panel; mode 2 sets its text but never adds
				// it.
				this.contentPanel.add(hint);
				// Добавляем поле для поиска по названию района
				cell = DialogBuilder.createFormItem(app.getStringById(337), this.districtField , true);
				this.contentPanel.add(cell);
				
				if ( Config.getBoolean("search.nick-field-enabled", true) ) {
					this.contentPanel.add( nameCell );
				}
				
				// Ставим фокус на первый активный элемент.
				this.firstFocus = this.onlineCheck.getFocusTarget();
				break;
			case 2:
				titleId = 338;
				infoId = 339;
				
				// формируем элемент ввода поля для расширенного поиска по ключевым словам профиля.
				this.keywordField = DialogBuilder.createEmptyTextBox();
				this.keywordField.setLabel(AppController.getInstance().getStringById(39));
				this.keywordField.setInputLimit(Sizes.limitFor(0));
				this.keywordField.setConstraints(TextField.PHONENUMBER);
				this.keywordField.setText( ( String ) this.initialValues[0]);
				
				// Поле для поиска по псевдониму.
				this.nickField = DialogBuilder.createEmptyTextBox();
				this.nickField.setLabel(AppController.getInstance().getStringById(287));
				this.nickField.setInputLimit(Sizes.limitFor(5));
				this.nickField.setText( ( String ) this.initialValues[2]);
				
				// Поле для поиска по фамилии.
				this.surnameField = DialogBuilder.createEmptyTextBox();
				this.surnameField.setLabel(AppController.getInstance().getStringById(288));
				this.surnameField.setInputLimit(Sizes.limitFor(6));
				this.surnameField.setText( ( String ) this.initialValues[3]);
				
				// Mode 2 focuses the name cell; mode 1 focuses the online checkbox.
				this.firstFocus = nameCell;
				
				this.contentPanel.add(nameCell);
				this.contentPanel.add(DialogBuilder.createFormItem(app.getStringById(287), this.nickField, true));
				this.contentPanel.add(DialogBuilder.createFormItem(app.getStringById(288), this.surnameField, false));
				this.contentPanel.add(DialogBuilder.createFormItem(app.getStringById(39), this.keywordField, true));
				
				break;
		}
		
		header.setText(app.getStringById(titleId));
		hint.setText(app.getStringById(infoId));
	}
	
	static public Hashtable loadFilter() {
		// If parsing yields null, a built-in filter is used: opposite gender, own region, online
		// true, and own age range for both bounds.
		Hashtable filter = StringUtils.parseTable(Config.getString("search.filter-params", null ) );
		if ( filter == null ) {
			// the default filter should set
			filter = new Hashtable();
			filter.put( "gender", "opposite");
			filter.put( "city", "none");
			filter.put( "region", "mine");
			filter.put( "online", Boolean.TRUE.toString());
			filter.put( "age-top", "mine");
			filter.put( "age-bottom", "mine");
		}
		
		return filter;
	} 

	/**
	 * Unlike loadFilter's fallback, this one reuses the last gender, leaves city, online and both
	 * age bounds empty, and uses the own region.
	 */
	static public Hashtable defaultFilter() {
		Hashtable filter = new Hashtable(); 
		filter.put( "gender", "last");
		filter.put( "city", "none");
		filter.put( "region", "mine");
		filter.put( "online", "none");
		filter.put( "age-top", "none");
		filter.put( "age-bottom", "none");
		
		return filter;
	} 
	
	/**
	 * Fills an 11-slot array from the filter; a "none" value leaves its slot null. Each key writes
	 * only its own slots, so the Hashtable's unordered key enumeration does not change the result.
	 */
	static public Object[] toParams( Hashtable filter ) {
		Object[] result = new Object[11];
		Enumeration e = filter.keys();
		while ( e.hasMoreElements() ) {
			Object key = e.nextElement();
			Object val = filter.get(key);
			if ( "none".equals( val )  ) {
				continue;
			}
			if ( "gender".equals(key) ) {
				if ( "last".equals(val) ) {
					// A stored empty string means "any" and gives null; "true" gives TRUE and any
					// other stored text FALSE; no stored value leaves the slot null.
					String gender = Preferences.getInstance().get("user.", "search.gender" );
					if ( gender != null ) {
						if ( gender.length() == 0 ) {
							result[4] = null;
						} else {
							result[4] = new Boolean( Boolean.TRUE.toString().equals( gender ));
						}
					}
				} 
				if ( "opposite".equals(val)  ) {
					UserProfile user = ImageManager.getInstance().getCurrentUser();
					if ( user != null ) {
						// Needs a current user; without one the slot stays null.
						result[4] = new Boolean( !user.isMale() );
					}
				} 
			}
			if ( "online".equals(key) ) {
				if ( "last".equals( val ) ) {
					String online = Preferences.getInstance().get("user.", "search.online" );
					if ( online != null ) {
						result[8] = new Boolean( Boolean.TRUE.toString().equals( online ));
					}
				}
				// Any value other than a resolved "last" is compared with "true", so "last" with
				// nothing stored gives FALSE.
				if ( result[8] == null ) {
					result[8] = new Boolean( Boolean.TRUE.toString().equals( val ));
				}
			}
			if ( "city".equals( key ) ) {
				if ( "last".equals( val ) ) {
					result[5] = Preferences.getInstance().get("user.", "search.city" );
				}
				if ( "mine".equals( val ) ) {
					result[5] = ImageManager.getInstance().getCurrentUser().getCity();
				}
			}
			if ( "region".equals( key ) )	{
				if ( "last".equals( val ) ) {
					String region = Preferences.getInstance().get("user.", "search.region" );
					Region r;
					// A stored region is used only if the cache still knows it; otherwise the
					// branch below falls back to the home region.
					if ( region != null && ( r = RegionCache.getInstance().getRegion(region) ) != null ) {
						result[7] = r.code;
					}
				}
					
				Region r;
				// Any non-"none" region value therefore ends up with the home region code unless a
				// known stored region was found.
				if ( "mine".equals(val) || result[7] == null )  {
					r = RegionCache.getInstance().getHomeRegion();
					if ( r != null ) {
						result[7] = r.code;
					}
				}
			}
			if ( "age-bottom".equals( key ) )	{
				if ( "last".equals( val ) ) {
					String ageBottom = Preferences.getInstance().get("user.", "search.age-bottom" );
					try {
						result[9] = new Long( Long.parseLong( ageBottom));
					} catch( Exception ioe ) {
						// no last age
					}
				}
				if ( "mine".equals(val) ) {
					int age = ImageManager.getInstance().getCurrentUser().getAge();
					
					// discover age
					for( int i = 0; i <= AGE_BOUNDS.length && result[9] == null; ++i ) {
						if ( i == AGE_BOUNDS.length ) {
							result[9] = new Long( AGE_BOUNDS[i - 1] );
						} else if ( age < AGE_BOUNDS[i] ) {
							if ( i == 0 ) {
								result[9] = new Long( AGE_BOUNDS[0] );
							} else {
								result[9] = new Long( AGE_BOUNDS[i - 1] );
							}
						} 
					}
				}
			}
			if ( "age-top".equals( key ) ) {
				if ( "last".equals( val ) ) {
					String ageTop = Preferences.getInstance().get("user.", "search.age-top" );
					try {
						result[10] = new Long( Long.parseLong( ageTop ) );
					}
					catch ( Exception ioe ) {
						// no last age
					}
				}
				
				if ( "mine".equals( val ) ) {
					int age = ImageManager.getInstance().getCurrentUser().getAge();
					
					// discover age
					for ( int i = 1; i <= AGE_BOUNDS.length && result[10] == null; ++i ) {
						int bound;
						if ( i == AGE_BOUNDS.length ) {
							bound = 120;
						} else {
							bound = AGE_BOUNDS[i];
						}
						
						if ( age < bound ) {
							result[10] = new Long( bound - 1 );
						} 
					}
				}
			}			
		}
			
		return result; 
	}
	
	/**
	 * Called back by the location picker; only the displayed text changes here, and onCommand
	 * reads the choice from the picker itself.
	 */
	public void selectItem(Region location) {
		locationChoice.setText(location.toString());
	}
	
	/**
	 * Creates new commands on each call and keeps the latest, so onCommand matches only the most
	 * recently returned pair.
	 */
	public Command2[] getCommands() {
		// Генерируем кнопки.
		okCommand = new Command2(15, 0, 1, this, (byte) 0);
		cancelCommand = new Command2(7, 1, this);
		
		return new Command2[] { okCommand, cancelCommand };
	}
	
	public void onUpdate(ActionEvent e) {
		int formBottom = contentPanel.getScreenY() + contentPanel.getHeight();
		// A tap whose y lies between 0 and the bottom of the form is checked first, so it selects
		// the first item even when its source is the region menu; the picker opens only for
		// region-menu events outside that band.
		if ( e.getY() >= 0 && e.getY() < formBottom ) {
			selectFirst();
		
		} else if ( e.getSource().equals(locationChoice) ) {
			new ActionTask(locationPicker, 0);
		}
	}
	
	/**
	 * Parameters are assembled, and in mode 1 saved to Preferences, before the command is checked,
	 * so cancel in mode 1 also stores the current choices.
	 */
	public void onCommand(ActionEvent e, Command2 cmd) {
		// Заполняем параметры в соответствии с настройками выбора.
		Object[] params = new Object[ 11 ];
		switch ( this.mode ) {
			case 1:
				params[8] = new Boolean(this.onlineCheck.isSelected());
				
				Boolean gender = null;
				switch (this.genderChoice.getSelectedIndex()) {
					case 1:
						gender = new Boolean(true);
						break;
					case 2:
						gender = new Boolean(false);
						break;
				}
				
				params[4] = gender;
				int choice = this.ageChoice.getSelectedIndex();
				Long[] limits;
				// Index 0 gives 14 to 120, index 3 gives 23 to 29, and index 7 gives 60 to 120.
				if (choice == 0) {
					limits = new Long[]{ new Long( AGE_BOUNDS[0] ), new Long( 120 ) };
				} else if (choice < AGE_BOUNDS.length) {
					limits = new Long[]{ new Long( AGE_BOUNDS[choice - 1] ), new Long( AGE_BOUNDS[choice] - 1) };
				} else {
					limits = new Long[]{ new Long( AGE_BOUNDS[AGE_BOUNDS.length - 1] ), new Long( 120 ) };
				}
				params[9] = limits[0];
				params[10] = limits[1];
				
				// With no region chosen, an empty code is sent and stored.
				params[7] = locationPicker.getCurrentDirectory() != null ? locationPicker.getCurrentDirectory().code : "";
				// Вводим значения для поиска по названию города и района
				params[5] = this.cityField.getText();
				params[6] = this.districtField.getText();

				if ( this.nameField != null && !StringUtils.isEmpty(this.nameField.getText())) {
					params[1] = this.nameField.getText();
				}
				
				// update prefered settings for filter
				try {
					// "Any" gender is stored as an empty string, which toParams turns back into
					// null.
					Preferences.getInstance().put( "user.", "search.gender", params[ 4 ] == null ? "" : params[ 4 ].toString() );
					Preferences.getInstance().put( "user.", "search.online", params[ 8 ].toString() );
					// Сохранение параметров фильтра поиска
					Preferences.getInstance().put( "user.", "search.city", params[ 5 ] == null ? "" : params[ 5 ].toString() );
					Preferences.getInstance().put( "user.", "search.region", params[ 7 ].toString() );
					Preferences.getInstance().put( "user.", "search.age-bottom", params[ 9 ].toString() );
					Preferences.getInstance().put( "user.", "search.age-top", params[ 10 ].toString() );
				}
				catch ( Exception ioe ) {
					ioe.printStackTrace();
				}
				break;
			case 2:
				params[1] = this.nameField.getText();
				params[2] = this.nickField.getText();
				params[3] = this.surnameField.getText();
				params[0] = this.keywordField.getText();
				break;
		}
		
		// если нажали кнопку ОК
		if(okCommand == cmd) {
			switch (this.mode) {
				case 1:
					// A non-blank city or district must pass Sizes.validate for its field id; any
					// failure stops OK without a search.
					if(!( StringUtils.isBlank(cityField.getText()) || Sizes.validate( 3, cityField)))
						return;
					if(!( StringUtils.isBlank(districtField.getText()) || Sizes.validate( 4, districtField)))
						return;
					break;
				case 2:
					// Поиск не запускается, если все поля пусты.
					boolean cancel = true;
					if(!StringUtils.isBlank(nameField.getText())) {
						cancel = false;
						if(!Sizes.validate(2, nameField))
							return;
					}
					
					if(!StringUtils.isBlank(nickField.getText())) {
						cancel = false;
						if(!Sizes.validate(5, nickField))
							return;
					}
					
					if(!StringUtils.isBlank(surnameField.getText())) {
						cancel = false;
						if(!Sizes.validate(6, surnameField))
							return;
					}
					
					if(!StringUtils.isBlank(keywordField.getText())) {
						cancel = false;
						if(!Sizes.validate(0, keywordField))
							return;
					}
					
					if(cancel)
						return;
			}
			
			// Запускаем поиск по заданным параметрам.
			this.searchScreen.restart(params);
		} else if(cancelCommand == cmd) {
			// Отмена в режиме 2 без заданных начальных параметров.
			if(( this.mode == 2 ) && isEmptyParams(this.initialValues)) {
				AppController.getInstance().startupScreen.show(2);
				return;
			}
		} else return;
		
		AppController.getInstance().startupScreen.show(1);
	}
	
	public Item2 getFrame() {
		// Returns null when the display has no focus support.
		if(!Display2.supportsFocus()) return null;
		
		return firstFocus;
	}
	
	/**
	 * Упаковать параметры поиска для передачи.
	 * @param <code>params</code> Параметры поиска.
	 * @return Упакованные параметры или <code>null</code>, если их набор неполон.
	 */
	public static Envelope packParams(Object[] params) {
		Envelope out = new ObjectList();
		// The envelope is created first but discarded on bad input; otherwise it holds all 11
		// slots in index order, nulls included.
		if ( params == null || params.length != 11 ) {
			return null;
		}

		for ( int i = 0; i < params.length; ++i ) {
			out.add( params[i] );
		}
		
		return out;
	}
	
	/**
	 * Получить признак полной "пустоты" параметров поиска.
	 * @param <code>params</code> Параметры поиска.
	 * @return <code>true</code> если в параметрах поиска нет ни одной задействованной настройки;
	 * <code>false</code>в противном случае.
	 */
	public static boolean isEmptyParams(Object[] params) {
		// null or a wrong length counts as empty, the same as 11 nulls.
		if(params == null || params.length != 11) {
			return true;
		}
		
		for(int i = 0; i < params.length; ++i) {
			if(params[i] != null) {
				return false;
			}
		}
		
		return true;
	}
}
