/*
 * Lists the login fields; copyValues returns a fresh copy of the constants array.
 */
package game;

enum LoginField {
	NAME, COUNTRY, LOGIN , ROLE;
	
  public static LoginField[] copyValues() {
    return values().clone();
  }

}
