package app.barlist.ui;

/**
 * Has no members.
 */
public class Placeholder {}
