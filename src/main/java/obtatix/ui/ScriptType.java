/*
 * Kinds of script file a texture's ScriptPanel can show and create.
 */
package obtatix.ui;

public enum ScriptType {
    MTL,
    INC;
}
