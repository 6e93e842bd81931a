// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

/** Ends a request with a non-200 status, which the app's Error callbacks receive. */
class ApiError extends RuntimeException {
    final int status;

    ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
