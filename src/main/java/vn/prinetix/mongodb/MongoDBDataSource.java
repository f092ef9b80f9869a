/*
 * Wraps one MongoDB client connected to localhost and the database edoc_db, and reads and writes
 * three kinds of records: queue entries in collections named by the caller, edoc documents in the
 * edoc collection, and status events in the events collection. Every method reaches the connection
 * through getInstance(), so the first call anywhere opens the client, and all later calls share
 * that one client and its collection handles. The string constants are the field names used both
 * when documents are built for insert and when filters are built for lookups. Insert failures
 * become ErrorCodeException, while many lookups catch errors and return null, an empty string or
 * an empty list.
 */
package vn.prinetix.mongodb;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoException;
import com.mongodb.ServerAddress;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bson.Document;

import vn.prinetix.constant.DocType;
import vn.prinetix.util.ActionUtil;
import vn.prinetix.util.EdocAGESB;
import vn.prinetix.util.EdocQueue;
import vn.prinetix.util.ErrorCodeException;
import vn.prinetix.util.EventConstant;

public class MongoDBDataSource {

	/**
	 * Created on first use by getInstance and then reused; methods call getInstance() instead of
	 * reading this field directly.
	 */
	public static MongoDBDataSource mongoDBDataSource;

	/**
	 * The constructor opens the database and the two fixed collections; queue collections are not
	 * fixed and are resolved per call through getCollection.
	 */
	public static String DATABASE = "edoc_db";
	public static String COLLECTION_EDOC = "edoc";
	public static String COLLECTION_STATUS = "events";
	
	// edoc
	public static String _DocId = "DocId";
	public static String _Timestamp = "Timestamp";
	public static String _Staff = "Staff";
	public static String _Position = "Position";
	public static String _Department = "Department";
	public static String _StatusCode = "StatusCode";
	public static String _History = "History";
	public static String _OrganId = "OrganId";
	public static String _Type = "Type";
	public static String _DocCode = "DocCode";
	public static String _Subject = "Subject";
	public static String _SenderId = "SenderId";
	public static String _ReceiverId = "ReceiverId";
	public static String _ResponseForDocId = "ResponseForDocId";
	public static String _Value = "Value";
	/**
	 * MessageId appears in queue, edoc and event documents; queue lookups and deletes match on it.
	 */
	public static String _MessageId = "MessageId";

	// event
	public static String _BusinessCode = "BusinessCode";
	public static String _BusinessName = "BusinessName";
	public static String _EventCode = "EventCode";
	public static String _EventName = "EventName";
	public static String _EventTime = "EventTime";
	public static String _SysTime = "SysTime";
	public static String _ObjId = "ObjId";
	public static String _ObjDesc = "ObjDesc";
	public static String _StatusName = "StatusName";
	public static String _OrgId = "OrgId";
	public static String _OrgType = "OrgType";
	public static String _OrgName = "OrgName";
	public static String _ActorCode = "ActorCode";
	public static String _ActorType = "ActorType";
	public static String _ActorName = "ActorName";
	public static String _ActorPosition = "ActorPosition";
	public static String _ActorDepartment = "ActorDepartment";
	public static String _ActorEmail = "ActorEmail";
	public static String _ActorPhone = "ActorPhone";
	public static String _Extension = "Extension";

	// Normal key
	public static String _EdocMessageId = "EdocMessageId";

	/**
	 * Assigned once in the constructor and exposed by the getters at the end of the class.
	 */
	private MongoClient mongoClient;
	private MongoDatabase mongoDatabase;
	private MongoCollection<Document> dbCollectionEdoc;
	private MongoCollection<Document> dbCollectionStatus;

	/**
	 * Because the method is synchronized, the null check and the construction run as one step, so
	 * concurrent first calls still open only one client.
	 */
	public static synchronized MongoDBDataSource getInstance() {
		if (mongoDBDataSource == null) {
			mongoDBDataSource = new MongoDBDataSource();
		}
		return mongoDBDataSource;
	}

	/**
	 * getCollection : get queue collection, creating it if it doesn't exist.
	 */
	public MongoCollection<Document> getCollection(String collectionName) {
		// Remains null if listing, creating or fetching the collection throws; the stack trace is
		// printed and null is returned.
		MongoCollection<Document> value = null;
		try {

			boolean isExist = false;

			// The name match ignores case, so a stored collection whose name differs only in case
			// counts as existing and no new collection is created.
			MongoCursor<String> collectionNames = getInstance().getMongoDatabase().listCollectionNames().iterator();

			while (collectionNames.hasNext()) {
				String name = collectionNames.next();
				if (name.equalsIgnoreCase(collectionName)) {
					isExist = true;
					break;
				}
			}

			if (!isExist) {
				// MongoDB otherwise creates a collection only on its first write, so this makes an
				// empty queue collection exist at once.
				getInstance().getMongoDatabase().createCollection(collectionName);
			}

			value = getInstance().getMongoDatabase().getCollection(collectionName);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Builds one EdocQueue for each queue document whose Type equals docType. The docType in each
	 * entry comes from the argument, not from the stored document, and an error while opening the
	 * cursor yields an empty list.
	 */
	public List<EdocQueue> findAllQueue(String collectionName, String docType) {

		List<EdocQueue> lists = new ArrayList<>();
		MongoCursor<Document> values = null;

		// Only Type is matched, so every entry of that type is returned whatever its DocId.
		Document finder = new Document(_Type, docType);

		try {
			values = getInstance().getCollection(collectionName).find(finder).iterator();
		} catch (Exception e) {
		}

		if (values != null) {
			while (values.hasNext()) {
				Document document = values.next();

				EdocQueue edocQueue = new EdocQueue(document.getString(_MessageId), document.getString(_DocId), docType,
						document.getString(_ResponseForDocId), collectionName);

				lists.add(edocQueue);
			}

			return lists;
		} else {
			return lists;
		}
	}

	/**
	 * MongoDBDataSource : Constructor.
	 */
	private MongoDBDataSource() {

		// The pool holds 100 connections, and with the multiplier of 500, up to 100 × 500 = 50,000
		// threads may wait for a free connection. An idle connection is closed after 60000 ms (60
		// s), reads have no time limit, and a connection attempt gives up after 30 s.
		MongoClientOptions.Builder mongoClientOptions = MongoClientOptions.builder();
		mongoClientOptions.connectionsPerHost(100); // This is the number of
													// connections in the pool
		mongoClientOptions.threadsAllowedToBlockForConnectionMultiplier(500);
		mongoClientOptions.maxConnectionIdleTime(60000);
		mongoClientOptions.socketTimeout(0); // No timeout for reads
		mongoClientOptions.connectTimeout(30000); // Nonzero connect timeout

		// Connects to a local server on the default port with the options above.
		mongoClient = new MongoClient(new ServerAddress("localhost", 27017), mongoClientOptions.build());

		System.out.println(getMongoClient().getConnectPoint());

		mongoDatabase = mongoClient.getDatabase(DATABASE);

		// Getting these handles does not contact the server; the edoc and event methods reuse them
		// on every call.
		dbCollectionEdoc = mongoDatabase.getCollection(COLLECTION_EDOC);
		dbCollectionStatus = mongoDatabase.getCollection(COLLECTION_STATUS);

	}

	// Queue
	/**
	 * insertQueue : insert queue that haven't receive ACK.
	 */
	public void insertQueue(String collectionName, String messageId, String docType, String documentId,
			String responseForDocId) throws ErrorCodeException {

		// SysTime is the insert time in epoch milliseconds. A MongoException becomes
		// ErrorCodeException with code "-1", and other runtime exceptions pass through unchanged.
		Document add = new Document().append(_MessageId, messageId).append(_SysTime, new Date().getTime())
				.append(_Type, docType).append(_DocId, documentId).append(_ResponseForDocId, responseForDocId);

		try {
			getInstance().getCollection(collectionName).insertOne(add);
		} catch (MongoException e) {
			throw new ErrorCodeException("-1");
		}
	}

	/**
	 * findMessageIdFromQueue : find queue entry by message id.
	 */
	public EdocQueue findMessageIdFromQueue(String collectionName, String messageId) {

		// Stays null when nothing matches or when the lookup throws; otherwise the entry is built
		// from the first match.
		EdocQueue edocQueue = null;

		Document finder = new Document().append(_MessageId, messageId);

		Document result = null;
		try {
			result = getInstance().getCollection(collectionName).find(finder).first();
		} catch (Exception e) {
		}

		if (result != null) {
			// Each field is read in its own try. If the stored value is not a String, getString
			// throws and the field keeps the default "". If the key is missing, getString returns
			// null, so the field becomes null rather than "".
			String docId = "";
			String responseForDocId = "";
			String docType = "";
			try {
				docId = result.getString(_DocId);
			} catch (Exception e) {

			}

			try {
				responseForDocId = result.getString(_ResponseForDocId);
			} catch (Exception e) {

			}

			try {
				docType = result.getString(_Type);
			} catch (Exception e) {

			}

			edocQueue = new EdocQueue(messageId, docId, docType, responseForDocId, collectionName);
		}

		return edocQueue;
	}

	/**
	 * findDocumentFromQueue : find queue that edoc exist in queue.
	 */
	public EdocQueue findDocumentFromQueue(String collectionName, String docId, String docType) {

		// For an edoc type the id is compared with DocId, and for a status type it is compared
		// with ResponseForDocId. For any other type the filter stays empty and matches the first
		// document in the collection.
		EdocQueue edocQueue = null;

		Document finder = new Document();

		if (DocType.isEdoc(docType)) {
			finder.append(_Type, docType).append(_DocId, docId);
		} else if (DocType.isStatus(docType)) {
			finder.append(_Type, docType).append(_ResponseForDocId, docId);
		}

		Document result = null;
		try {
			result = getInstance().getCollection(collectionName).find(finder).first();
		} catch (Exception e) {
		}

		if (result != null) {
			String responseForDocId = "";
			try {
				responseForDocId = result.getString(_ResponseForDocId);
			} catch (Exception e) {

			}
			// The docId and docType in the result are the arguments, not values read back from the
			// stored document.
			edocQueue = new EdocQueue(result.getString(_MessageId), docId, docType, responseForDocId, collectionName);
		}

		return edocQueue;
	}

	/**
	 * findDocumentsFromQueue : find all queue entries of an edoc.
	 */
	public List<EdocQueue> findDocumentsFromQueue(String collectionName, String docId, String docType) {

		// Uses the same filter as findDocumentFromQueue but collects every match, and returns an
		// empty list if the cursor cannot be opened.
		List<EdocQueue> edocQueues = new ArrayList<>();

		Document finder = new Document();

		if (DocType.isEdoc(docType)) {
			finder.append(_Type, docType).append(_DocId, docId);
		} else if (DocType.isStatus(docType)) {
			finder.append(_Type, docType).append(_ResponseForDocId, docId);
		}

		MongoCursor<Document> result = null;
		try {
			result = getInstance().getCollection(collectionName).find(finder).iterator();
		} catch (Exception e) {
		}

		if (result != null) {
			while (result.hasNext()) {
				Document document = result.next();

				String responseForDocId = "";
				try {
					responseForDocId = document.getString(_ResponseForDocId);
				} catch (Exception e) {

				}
				EdocQueue edocQueue = new EdocQueue(document.getString(_MessageId), docId, docType, responseForDocId,
						collectionName);
				edocQueues.add(edocQueue);
			}

			return edocQueues;
		} else {
			return edocQueues;
		}

	}

	/**
	 * removeMessageIdFromQueue : after receiver response message. need remove
	 * message that exist in queue.
	 */
	public void removeMessageIdFromQueue(String collectionName, String messageId) {

		// deleteOne removes only the first matching entry, so if one MessageId was queued twice,
		// one copy remains. No exception is caught here, so errors reach the caller.
		Document filter = new Document(_MessageId, messageId);

		getInstance().getCollection(collectionName).deleteOne(filter);
	}

	// Event
	/**
	 * insertEvent : insert event to database
	 */
	public void insertEvent(String messageId, String businessCode, String businessName, String eventCode,
			String eventName, Date eventTime, String objId, String objDesc, String statusCode, String statusName,
			String orgId, String orgType, String orgName, String actorCode, String actorType, String actorName,
			String actorPosition, String actorDepartment, String actorEmail, String actorPhone, Object extension,
			String edocMessageId) throws ErrorCodeException {

		// EventTime is stored as a Date so that findStatusLog can run a date-range query on it,
		// while SysTime is a long. The extension is stored through String.valueOf, so a null
		// becomes the text "null" and any other object is stored as its toString.
		Document add = new Document().append(_MessageId, messageId).append(_SysTime, new Date().getTime())
				.append(_BusinessCode, businessCode).append(_BusinessName, businessName).append(_EventCode, eventCode)
				.append(_EventName, eventName).append(_EventTime, eventTime).append(_ObjId, objId)
				.append(_ObjDesc, objDesc).append(_StatusCode, statusCode).append(_StatusName, statusName)
				.append(_OrgId, orgId).append(_OrgType, orgType).append(_OrgName, orgName).append(_ActorCode, actorCode)
				.append(_ActorType, actorType).append(_ActorName, actorName).append(_ActorPosition, actorPosition)
				.append(_ActorDepartment, actorDepartment).append(_ActorEmail, actorEmail).append(_ActorPhone, actorPhone)
				.append(_Extension, String.valueOf(extension)).append(_EdocMessageId, edocMessageId);

		try {
			getInstance().getDbCollectionStatus().insertOne(add);
		} catch (MongoException e) {
			throw new ErrorCodeException("-1");
		}
	}

	// Edoc
	public void addEdoc(String messageId, String docId, String type, String docCode, String subject, String senderId,
			String receiverId, String responseForDocId, String value) throws ErrorCodeException {

		// The duplicate check runs only for a non-null, non-empty docId. If an edoc with the same
		// DocId and Type already exists, the method throws ErrorCodeException "21" and inserts
		// nothing. An edoc with a null or empty docId skips the check. The check and the insert
		// are two separate server calls.
		boolean isChecked = true;

		if (docId != null) {
			if (!docId.isEmpty()) {
				Document finder = findOneEdocByDocumentId(docId, type);

				if (finder != null)
					isChecked = false;
			}
		}

		if (isChecked) {

			Document add = new Document().append(_MessageId, messageId).append(_SysTime, new Date().getTime())
					.append(_DocId, docId).append(_Type, type).append(_DocCode, docCode).append(_Subject, subject)
					.append(_SenderId, senderId).append(_ReceiverId, receiverId)
					.append(_ResponseForDocId, responseForDocId).append(_Value, value);

			try {
				getInstance().getDbCollectionEdoc().insertOne(add);
			} catch (MongoException e) {
				throw new ErrorCodeException("MongoException");
			}
		} else {
			throw new ErrorCodeException("21");
		}
	}

	/**
	 * Returns the first edoc with this MessageId, or null. The stored ReceiverId string is turned
	 * into a list by replaceReceiverId.
	 */
	public EdocAGESB findOneEdoc(String messageId) {

		Document finder = new Document();
		finder.append(_MessageId, messageId);

		FindIterable<Document> result = getInstance().getDbCollectionEdoc().find(finder);

		if (ActionUtil.isNotNull(result) && ActionUtil.isNotNull(result.first())) {

			Document document = result.first();

			List<String> receiverId = replaceReceiverId(document.getString(_ReceiverId));

			return new EdocAGESB(document.getString(_MessageId), document.getString(_DocId),
					document.getString(_DocCode), document.getString(_Subject), document.getString(_SenderId),
					receiverId, document.getString(_ResponseForDocId), document.getString(_Value),
					document.getString(_StatusCode), document.getString(_Type));
		} else {
			return null;
		}
	}

	public Document findOneEdocByDocumentId(String docId, String docType) {

		Document finder = new Document();
		finder.append(_DocId, docId).append(_Type, docType);

		FindIterable<Document> result = getInstance().getDbCollectionEdoc().find(finder);

		if (ActionUtil.isNotNull(result) && ActionUtil.isNotNull(result.first())) {

			return result.first();
		} else {
			return null;
		}
	}

	/**
	 * Filters to edocs sent by organId that answer responseForDocId, and keeps only the newest by
	 * SysTime through a descending sort and a limit of 1.
	 */
	public EdocAGESB findEdocByResponseForDocId(String responseForDocId, String organId) {

		Document finder = new Document();
		finder.append(_ResponseForDocId, responseForDocId);
		finder.append(_SenderId, organId);

		// Sort
		Document sorter = new Document().append(_SysTime, -1);

		FindIterable<Document> result = getInstance().getDbCollectionEdoc().find(finder)
				.sort(sorter).limit(1);

		Document document = result.first();

		if (ActionUtil.isNotNull(document)) {

			List<String> receiverId = replaceReceiverId(document.getString(_ReceiverId));

			return new EdocAGESB(document.getString(_MessageId), document.getString(_DocId),
					document.getString(_DocCode), document.getString(_Subject), document.getString(_SenderId),
					receiverId, document.getString(_ResponseForDocId), document.getString(_Value),
					document.getString(_StatusCode), document.getString(_Type));
		} else {
			return null;
		}
	}

	/**
	 * Removes square brackets and spaces, then splits on commas; for example, "[A, B]" becomes
	 * ["A", "B"]. Arrays.asList returns a fixed-size list, and a null value throws
	 * NullPointerException.
	 */
	public List<String> replaceReceiverId(String value) {
		return Arrays.asList(value.replace("[", "").replace(" ", "").replace("]", "").split(","));
	}

	public static void main(String[] args) {
	}

	/**
	 * Finds the newest event with this MessageId, code EVENT_CODE_02 and an OrgId in orgIds. It
	 * returns that event's EdocMessageId only if its StatusCode matches one of statusCode,
	 * ignoring case, and returns "" otherwise.
	 */
	public String findStatusByMessageId_ObjId_OrgId_02(String messageId, List<String> orgIds, String[] statusCode) {

		String edocMessageId = "";

		Document finder = new Document();

		finder.append(_MessageId, messageId);
		finder.append(_EventCode, EventConstant.EVENT_CODE_02);
		// The $in operator matches an OrgId equal to any element of orgIds; an empty list matches
		// no event.
		finder.append(_OrgId, new Document("$in", orgIds));

		System.out.println(finder.toString());

		Document sorter = new Document().append(_SysTime, -1);

		FindIterable<Document> dbCursor = getInstance().getDbCollectionStatus().find(finder).sort(sorter).limit(1);

		Document dbObject = null;

		try {
			dbObject = dbCursor.first();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ActionUtil.isNotNull(dbObject)) {
			for (String status : statusCode) {
				// If the newest event has no StatusCode, getString returns null and this
				// comparison throws NullPointerException.
				if (dbObject.getString(_StatusCode).equalsIgnoreCase(status)) {
					// String.valueOf turns an absent EdocMessageId into the text "null" instead of
					// returning "".
					edocMessageId = String.valueOf(dbObject.get(_EdocMessageId)).trim();
					break;
				}
			}
		}

		return edocMessageId;
	}
	
	/**
	 * Runs the same query as the overload above but without the status check, so any newest
	 * matching event supplies the result.
	 */
	public String findStatusByMessageId_ObjId_OrgId_02(String messageId, List<String> orgIds) {

		String edocMessageId = "";

		Document finder = new Document();

		finder.append(_MessageId, messageId);
		finder.append(_EventCode, EventConstant.EVENT_CODE_02);
		finder.append(_OrgId, new Document("$in", orgIds));

		System.out.println(finder.toString());

		Document sorter = new Document().append(_SysTime, -1);

		FindIterable<Document> dbCursor = getInstance().getDbCollectionStatus().find(finder).sort(sorter).limit(1);

		Document dbObject = null;

		try {
			dbObject = dbCursor.first();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ActionUtil.isNotNull(dbObject)) {
			edocMessageId = String.valueOf(dbObject.get(_EdocMessageId)).trim();
		}

		return edocMessageId;
	}

	/**
	 * Returns the newest event with this code for the given edoc message, or null. The query is
	 * built inside the try, so server errors are caught and printed here.
	 */
	public Document findStatusByEdocMessageIdNewest(String edocMessageId, String eventCode) {
		Document finder = new Document();

		finder.append(_EdocMessageId, edocMessageId);
		finder.append(_EventCode, eventCode);

		Document sorter = new Document().append(_SysTime, -1);
		Document dbObject = null;

		try {
			FindIterable<Document> dbCursor = getInstance().getDbCollectionStatus().find(finder).sort(sorter).limit(1);
			dbObject = dbCursor.first();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dbObject;
	}

	/**
	 * Returns the newest event with this MessageId, whatever its event code, or null.
	 */
	public Document findStatusByMessageId(String messageId) {

		Document finder = new Document();

		finder.append(_MessageId, messageId);

		Document sorter = new Document().append(_SysTime, -1);

		FindIterable<Document> dbCursor = getInstance().getDbCollectionStatus().find(finder).sort(sorter).limit(1);

		Document dbObject = null;

		try {
			dbObject = dbCursor.first();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dbObject;
	}

	/**
	 * A blank criterion is left out of the filter, and string criteria are trimmed. Both date
	 * bounds are inclusive on EventTime; for example, giving only fromDate produces {EventTime:
	 * {$gte: fromDate}}. When every argument is empty or null, the filter is empty and all events
	 * are returned.
	 */
	public FindIterable<Document> findStatusLog(String objectId, String orgId, String status, Date fromDate,
			Date toDate) {

		Document finder = new Document();

		if (objectId != null && !objectId.isEmpty()) {
			finder.append(_ObjId, objectId.trim());
		}

		if (orgId != null && !orgId.isEmpty()) {
			finder.append(_OrgId, orgId.trim());
		}

		if (status != null && !status.isEmpty()) {
			finder.append(_StatusCode, status.trim());
		}

		Document builder = new Document();

		if (fromDate != null) {
			builder.append("$gte", fromDate);
		}

		if (toDate != null) {
			builder.append("$lte", toDate);
		}

		if (!builder.isEmpty()) {
			finder.append(_EventTime, builder);
		}

		System.out.println("RUN");

		System.out.println(finder.toJson());

		Document sorter = new Document().append(_SysTime, -1);

		// The returned FindIterable is lazy: the query runs only when the caller iterates it, so
		// server errors occur at that point.
		return getInstance().getDbCollectionStatus().find(finder).sort(sorter);
	}

	public MongoClient getMongoClient() {
		return mongoClient;
	}

	public MongoDatabase getMongoDatabase() {
		return mongoDatabase;
	}

	public MongoCollection<Document> getDbCollectionEdoc() {
		return dbCollectionEdoc;
	}

	public MongoCollection<Document> getDbCollectionStatus() {
		return dbCollectionStatus;
	}

}
