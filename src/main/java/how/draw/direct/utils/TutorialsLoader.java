/*
 * Reads the bundled JSON resource, parses it with Gson into drawing sets and serves them as RxJava
 * Observables. loadAll reads and parses on the io scheduler, caches the list in memory and
 * delivers results on the main thread. loadByType builds on loadAll and keeps only the sets whose
 * category matches. The singleton must be created with initialize before getInstance, which throws
 * NullPointerException until then.
 */
package how.draw.direct.utils;

import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import how.draw.direct.model.DrawingSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import udenity.draw.dinosaurs.kids.R;

public final class TutorialsLoader {

	private final Resources resources;
	private final List<DrawingSet> tutorials;

	private static TutorialsLoader instance;

	private TutorialsLoader(Resources resources) {
		this.resources = resources;
		this.tutorials = new ArrayList<>();
	}

	public static void initialize(Resources resources) {
		if (instance == null) {
			instance = new TutorialsLoader(resources);
		}
	}

	public static TutorialsLoader getInstance() {
		if (instance == null) {
			throw new NullPointerException("Loader instance is null");
		}
		return instance;
	}

	private static boolean matchesType(int type, DrawingSet it) throws Exception {
		return it.getCategory() == type;
	}

	public Observable<List<DrawingSet>> loadByType(int type) {
		// Flattens the list into single sets, keeps those whose category equals type, and gathers
		// them into one list. If no set matches, the result is an empty list rather than no
		// emission.
		return this.loadAll()
				.flatMapIterable((Function<List<DrawingSet>, Iterable<DrawingSet>>) TutorialsLoader::toIterable)
				.filter(it -> matchesType(type, it))
				.toList()
				.toObservable();
	}

	// Parses the bundled source on first use and caches the result for later calls.
	public Observable<List<DrawingSet>> loadAll() {
		// Checks the cache when called. If the source parses to an empty list, the cache stays
		// empty, and every call reads and parses again. A cached list is emitted at once on the
		// subscriber's thread, with no switch of scheduler.
		return this.tutorials.size() == 0
				? Observable.create(this::emitTutorials)
				.doOnNext(this::cacheTutorials)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				: Observable.just(this.tutorials);
	}

	/**
	 * Read and parse failures go to onError, so they reach the subscriber's error handler instead
	 * of escaping the io thread.
	 */
	private void emitTutorials(ObservableEmitter<List<DrawingSet>> emitter) throws Exception {
		try {
			emitter.onNext(parseTutorials(readTutorialsSource()));
			emitter.onComplete();
		} catch (Exception e) {
			emitter.onError(e);
		}
	}

	/**
	 * doOnNext calls this on the io thread before observeOn, so the cache is filled before the
	 * list reaches the main thread.
	 */
	private void cacheTutorials(List<DrawingSet> list) throws Exception {
		tutorials.clear();
		tutorials.addAll(list);
	}

	private List<DrawingSet> parseTutorials(String source) {
		// Only fields marked with Gson's @Expose are read from the JSON.
		final Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.create();
		// The TypeToken subclass carries the generic List<DrawingSet> type, which Gson needs
		// because a plain class literal loses the element type.
		return gson.fromJson(source, new TypeToken<List<DrawingSet>>(){}.getType());
	}

	private String readTutorialsSource() throws IOException {
		// Decodes the raw resource as UTF-8 in chunks of 1024 characters until read returns -1.
		final char[] buffer = new char[1024];
		final StringBuilder out = new StringBuilder();
		final InputStream in = this.resources.openRawResource(R.raw.tutorials_source);
		final Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"));
		int charsRead;
		while ((charsRead = reader.read(buffer, 0, buffer.length)) != -1) {
			out.append(buffer, 0, charsRead);
		}
		reader.close();

		return out.toString();
	}

	/**
	 * Lets flatMapIterable treat the emitted list itself as the iterable of its elements.
	 */
	private static Iterable toIterable(List it) throws Exception {
		return it;
	}

}
