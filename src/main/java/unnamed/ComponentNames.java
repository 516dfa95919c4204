package unnamed;

/** The fields of a panel that its layout XML fills in. */
public @interface ComponentNames {
   String[] value();
}
