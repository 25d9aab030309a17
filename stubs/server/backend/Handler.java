// Stand-in back end for the tests and the start: one endpoint.
package backend;

public interface Handler {
	Reply handle(Req req) throws Exception;
}
