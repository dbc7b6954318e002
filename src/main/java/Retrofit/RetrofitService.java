/*
 * Declares a package-private interface with no methods or constants.
 */
package Retrofit;

interface RetrofitService {
}
