package vn.prinetix.stub;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stand-in for a MongoDB server, for a person running the mediators by hand: serves an in-memory
 * MongoDB (mongo-java-server) on localhost:27017, where MongoDBDataSource connects, until stopped.
 */
public class MongoServerMain {

	public static void main(String[] args) throws Exception {
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("localhost", 27017);
		System.out.println("MongoDB (in memory) on localhost:27017; Ctrl-C stops it");
		Thread.currentThread().join();
	}
}
