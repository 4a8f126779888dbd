/*
 * Declares a class with no fields or methods.
 */
package br.com.dalvenex.android.restaurante2.classes;

public class Teste {

}
